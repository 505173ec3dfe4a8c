/*
 * Wires the six widget fields of MyCallAdapter.CallViewHolder to views in a row and clears them
 * again. inject finds each view by its resource id in the source and casts it to the field's type;
 * reset sets the same six fields to null. The holder's constructor reaches inject through
 * ButterKnife.inject.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyCallAdapter$CallViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyCallAdapter.CallViewHolder target, Object source) {
    View view;
    // This is a required lookup: if the id is absent, ButterKnife reports an error quoting the
    // field description instead of leaving the field null.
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
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  public static void reset(MyCallAdapter.CallViewHolder target) {
    target.image = null;
    target.typeName = null;
    target.typeDesc = null;
    target.time = null;
    target.progress = null;
    target.mLayoutItem = null;
  }
}
