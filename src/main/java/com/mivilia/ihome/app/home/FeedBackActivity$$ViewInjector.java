/*
 * Binds the feedback screen's toolbar, title and two input fields to its fields, and reset sets
 * all four back to null. Each lookup fails with the quoted field name if the id is missing, so the
 * activity's content view must contain every one.
 */
package com.mivilia.ihome.app.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class FeedBackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedBackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
    target.mTextTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (EditText) view;
    view = finder.findRequiredView(source, R.id.feedbackContact, "field 'mContact'");
    target.mContact = (EditText) view;
  }

  public static void reset(FeedBackActivity target) {
    target.mToolbar = null;
    target.mTextTitle = null;
    target.content = null;
    target.mContact = null;
  }
}
