/*
 * Binds the four view fields of a post-category row holder and clears them again. inject looks up
 * each required id in the source and casts it to the field's type, so it must run before the
 * holder's fields are read.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class NeighborPostCategoryAdapter$NeighborPostCategoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NeighborPostCategoryAdapter.NeighborPostCategoryViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so any layout
    // bound here must contain all four ids.
    view = finder.findRequiredView(source, R.id.image_category_icon, "field 'imageCategoryIcon'");
    target.imageCategoryIcon = (ImageView)view;
    view = finder.findRequiredView(source, R.id.text_category_title, "field 'textCategoryTitle'");
    target.textCategoryTitle = (TextView)view;
    view = finder.findRequiredView(source, R.id.text_category_subject, "field 'textCategorySubject'");
    target.textCategorySubject = (TextView)view;
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout)view;
  }

  /**
   * Nulls every field that inject set, dropping the holder's references to the row views.
   */
  public static void reset(NeighborPostCategoryAdapter.NeighborPostCategoryViewHolder target) {
    target.imageCategoryIcon = null;
    target.textCategoryTitle = null;
    target.textCategorySubject = null;
    target.layout = null;
  }
}
