/*
 * Binds the four text views of a guest list row to the holder's fields, and reset clears them
 * again. inject runs once per holder, when the holder constructor calls ButterKnife.inject; reset
 * sets every field back to null.
 */
package com.mivilia.ihome.app.guest.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyGuestAdapter$GuestViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyGuestAdapter.GuestViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the row layout lacks the id, so every
    // id here must exist in the inflated row layout.
    view = finder.findRequiredView(source, R.id.text_visitor_date, "field 'mTextVisitorDate'");
    target.mTextVisitorDate = (AppCompatTextView) view;
    view = finder.findRequiredView(source, R.id.text_visitor_name, "field 'mTextVisitorName'");
    target.mTextVisitorName = (AppCompatTextView) view;
    view = finder.findRequiredView(source, R.id.text_visitor_from, "field 'mTextVisitorFrom'");
    target.mTextVisitorFrom = (AppCompatTextView) view;
    view = finder.findRequiredView(source, R.id.text_visitor_car_no, "field 'mTextVisitorCarNo'");
    target.mTextVisitorCarNo = (AppCompatTextView) view;
  }

  public static void reset(MyGuestAdapter.GuestViewHolder target) {
    target.mTextVisitorDate = null;
    target.mTextVisitorName = null;
    target.mTextVisitorFrom = null;
    target.mTextVisitorCarNo = null;
  }
}
