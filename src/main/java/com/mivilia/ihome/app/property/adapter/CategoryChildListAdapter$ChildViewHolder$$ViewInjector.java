/*
 * Binds the four row views of CategoryChildListAdapter's ChildViewHolder from its item view, and
 * clears them in reset. Each id is looked up with findRequiredView and cast to the field's type,
 * so the row layout needs all four ids with matching view classes.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class CategoryChildListAdapter$ChildViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.mivilia.ihome.app.property.adapter.CategoryChildListAdapter.ChildViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type_name, "field 'mTypeName'");
    target.mTypeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.type_desc, "field 'mTypeDesc'");
    target.mTypeDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.arrow, "field 'mArrow'");
    target.mArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  /**
   * Nulls the same four fields that inject sets.
   */
  public static void reset(com.mivilia.ihome.app.property.adapter.CategoryChildListAdapter.ChildViewHolder target) {
    target.mTypeName = null;
    target.mTypeDesc = null;
    target.mArrow = null;
    target.mLayoutItem = null;
  }
}
