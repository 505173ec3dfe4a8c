/*
 * Binds the six views of a registered-activity list row into MyActiveAdapter.MyViewHolder by id,
 * and clears them in reset. inject resolves each id through the Finder, fails when a required view
 * is missing, and casts it to the field's type, so every id must exist in the row layout with a
 * matching view class.
 */
package com.mivilia.ihome.app.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyActiveAdapter$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyActiveAdapter.MyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_active_name, "field 'mTextActiveName'");
    target.mTextActiveName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_appointment_time, "field 'mTextAppointmentTime'");
    target.mTextAppointmentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_active_status, "field 'mTextActiveStatus'");
    target.mTextActiveStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_remaining_time, "field 'mTextRemainingTime'");
    target.mTextRemainingTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_activity_icon, "field 'mImageActiveIcon'");
    target.mImageActiveIcon = (ImageView) view;
  }

  /**
   * After reset all six fields are null until inject runs again.
   */
  public static void reset(MyActiveAdapter.MyViewHolder target) {
    target.mLayoutItem = null;
    target.mTextActiveName = null;
    target.mTextAppointmentTime = null;
    target.mTextActiveStatus = null;
    target.mTextRemainingTime = null;
    target.mImageActiveIcon = null;
  }
}
