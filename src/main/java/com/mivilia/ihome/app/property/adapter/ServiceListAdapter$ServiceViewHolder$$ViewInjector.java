/*
 * Assigns the five view fields of ServiceListAdapter.ServiceViewHolder from a row and clears them
 * again. inject looks up each id in the source and casts the view to the field's type, and reset
 * sets all five fields to null. The holder's constructor triggers inject through
 * ButterKnife.inject.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ServiceListAdapter$ServiceViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ServiceListAdapter.ServiceViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_type_name, "field 'mTextTypeName'");
    target.mTextTypeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_status, "field 'mTextStatus'");
    target.mTextStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_content, "field 'mTextContent'");
    target.mTextContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
    target.mTextCreateOn = (TextView) view;
    // This view is cast to RelativeLayout here. The adapter also casts its layout params to
    // LinearLayout.LayoutParams, so the layout must place it as a RelativeLayout inside a
    // LinearLayout.
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  public static void reset(ServiceListAdapter.ServiceViewHolder target) {
    target.mTextTypeName = null;
    target.mTextStatus = null;
    target.mTextContent = null;
    target.mTextCreateOn = null;
    target.mLayoutItem = null;
  }
}
