/*
 * Binds LostFoundDetailActivity's eight annotated views to their layout ids, and clears them
 * again. inject finds each required view in source, casts it to the field's type and stores it.
 * The string names the field in the error reported when the view is missing. reset nulls every
 * field so the activity no longer holds the views.
 */
package com.mivilia.ihome.app.community;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class LostFoundDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LostFoundDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_receive_date, "field 'mTextReceiveDate'");
    target.mTextReceiveDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_receive_date, "field 'mLayoutReceiveDate'");
    target.mLayoutReceiveDate = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.back, "field 'mImageBack'");
    target.mImageBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    // Ids and field names differ here: text_property_category fills mTextProjectCategory, and
    // below, layout_group_tip fills mLinearLayoutPoints.
    view = finder.findRequiredView(source, R.id.text_property_category, "field 'mTextProjectCategory'");
    target.mTextProjectCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_publish_date, "field 'mTextPublishDate'");
    target.mTextPublishDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_desc, "field 'mTextDesc'");
    target.mTextDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_group_tip, "field 'mLinearLayoutPoints'");
    target.mLinearLayoutPoints = (LinearLayout) view;
  }

  public static void reset(LostFoundDetailActivity target) {
    target.mTextReceiveDate = null;
    target.mLayoutReceiveDate = null;
    target.mImageBack = null;
    target.mViewPager = null;
    target.mTextProjectCategory = null;
    target.mTextPublishDate = null;
    target.mTextDesc = null;
    target.mLinearLayoutPoints = null;
  }
}
