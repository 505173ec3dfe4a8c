/*
 * Fills a category row holder's name text and clickable layout with views looked up by id from a
 * source object, and sets both back to null in reset. The casts require those ids to be a TextView
 * and a RelativeLayout.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class LeftListAdapter$LeftViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LeftListAdapter.LeftViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_category_name, "field 'mTextCategoryName'");
    target.mTextCategoryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  public static void reset(LeftListAdapter.LeftViewHolder target) {
    target.mTextCategoryName = null;
    target.mLayoutItem = null;
  }
}
