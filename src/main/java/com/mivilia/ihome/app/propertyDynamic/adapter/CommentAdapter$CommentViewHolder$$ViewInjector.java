/*
 * Binds the five view fields of CommentAdapter.CommentViewHolder and clears them again. inject
 * looks up each id with finder.findRequiredView and casts the view to the field's type. The
 * description string passed in names the field in the error ButterKnife raises when that id is
 * missing from the layout. reset sets the same five fields to null. Adding a field to the holder
 * means updating both methods.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class CommentAdapter$CommentViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentAdapter.CommentViewHolder target, Object source) {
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

  /**
   * Sets every bound field to null so the holder no longer refers to the views.
   */
  public static void reset(CommentAdapter.CommentViewHolder target) {
    target.mShapedImageView = null;
    target.mTextOwnerName = null;
    target.mTextCreateOn = null;
    target.mTextContent = null;
    target.mLayoutTag = null;
  }
}
