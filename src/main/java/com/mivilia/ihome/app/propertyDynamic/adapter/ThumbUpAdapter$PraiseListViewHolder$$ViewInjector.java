/*
 * Binds the four view fields of ThumbUpAdapter.PraiseListViewHolder. inject finds each required id
 * in source through the ButterKnife finder and casts it to the field's type, failing when the id
 * is missing or the type differs. reset sets the four fields back to null.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class ThumbUpAdapter$PraiseListViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ThumbUpAdapter.PraiseListViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
    target.mShapedImageView = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.text_owner_name, "field 'mTextOwnerName'");
    target.mTextOwnerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
    target.mTextCreateOn = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_tag, "field 'mLayoutTags'");
    target.mLayoutTags = (LinearLayout) view;
  }

  public static void reset(ThumbUpAdapter.PraiseListViewHolder target) {
    target.mShapedImageView = null;
    target.mTextOwnerName = null;
    target.mTextCreateOn = null;
    target.mLayoutTags = null;
  }
}
