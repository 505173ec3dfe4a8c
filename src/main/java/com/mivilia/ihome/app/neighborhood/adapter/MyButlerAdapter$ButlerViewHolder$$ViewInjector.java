/*
 * Binds the five views of a MyButlerAdapter.ButlerViewHolder by resource id and clears them again.
 * inject looks up each id through the ButterKnife finder, which fails with the quoted field
 * description if the view is absent, and casts the view to the field's type. reset sets all five
 * fields back to null so the holder no longer references its views.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class MyButlerAdapter$ButlerViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyButlerAdapter.ButlerViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
    target.mShapedImageView = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.text_owner_name, "field 'mTextOwnerName'");
    target.mTextOwnerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
    target.mTextCreateOn = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_content, "field 'mTextContent'");
    target.mTextContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_tag, "field 'mLayoutTag'");
    target.mLayoutTag = (LinearLayout) view;
  }

  public static void reset(MyButlerAdapter.ButlerViewHolder target) {
    target.mShapedImageView = null;
    target.mTextOwnerName = null;
    target.mTextCreateOn = null;
    target.mTextContent = null;
    target.mLayoutTag = null;
  }
}
