/*
 * Links the six widget fields of MyRepairAdapter.RepairViewHolder to views of a row, and unlinks
 * them. inject looks up each view by id in the source and casts it to the field's declared type;
 * reset sets those fields back to null. ButterKnife.inject, called in the holder's constructor, is
 * what runs inject.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyRepairAdapter$RepairViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyRepairAdapter.RepairViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_type_name, "field 'typeName'");
    target.typeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.type_desc, "field 'typeDesc'");
    target.typeDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'progress'");
    target.progress = (TextView) view;
    // mLayoutItem must be a RelativeLayout in the layout, or this cast fails. The row's tap target
    // and its record tag both live on this view.
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  public static void reset(MyRepairAdapter.RepairViewHolder target) {
    target.image = null;
    target.typeName = null;
    target.typeDesc = null;
    target.time = null;
    target.progress = null;
    target.mLayoutItem = null;
  }
}
