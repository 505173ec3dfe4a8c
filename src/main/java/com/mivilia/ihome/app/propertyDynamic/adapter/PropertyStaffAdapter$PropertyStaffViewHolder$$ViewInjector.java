/*
 * Binds the eight view fields of PropertyStaffAdapter.PropertyStaffViewHolder to the item layout
 * and releases them again. inject looks up each id in source through the ButterKnife finder, casts
 * the result to the field's type and assigns it. reset sets the same eight fields back to null.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class PropertyStaffAdapter$PropertyStaffViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PropertyStaffAdapter.PropertyStaffViewHolder target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, and the
    // quoted text names the field in that failure. Each cast fails if the layout holds a view of
    // another type.
    view = finder.findRequiredView(source, R.id.frame_layout, "field 'mFrameLayout'");
    target.mFrameLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
    target.mShapedImageView = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.layout_shape, "field 'mLayoutShape'");
    target.mLayoutShape = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_owner_name, "field 'mTextOwnerName'");
    target.mTextOwnerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_job, "field 'mTextJob'");
    target.mTextJob = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_sort, "field 'mTextSort'");
    target.mTextSort = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_like_number, "field 'mTextLikeNumber'");
    target.mTextLikeNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_owner_phone, "field 'mTextOwnerPhone'");
    target.mTextOwnerPhone = (TextView) view;
  }

  /**
   * Drops every reference that inject took, so the holder no longer keeps the item's views.
   */
  public static void reset(PropertyStaffAdapter.PropertyStaffViewHolder target) {
    target.mFrameLayout = null;
    target.mShapedImageView = null;
    target.mLayoutShape = null;
    target.mTextOwnerName = null;
    target.mTextJob = null;
    target.mTextSort = null;
    target.mTextLikeNumber = null;
    target.mTextOwnerPhone = null;
  }
}
