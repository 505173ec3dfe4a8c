/*
 * Finds the comment row's avatar, user name, date, content text and picture FlexboxLayout in
 * source by resource id. It stores them, cast to their field types, in a
 * GoodsCommentAdapter.GoodsCommentViewHolder. Because findRequiredView is used, a layout missing
 * one of these ids fails during inject.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class GoodsCommentAdapter$GoodsCommentViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GoodsCommentAdapter.GoodsCommentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
    target.mShapedImageView = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.text_user, "field 'mTextCommentUser'");
    target.mTextCommentUser = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_comment_date, "field 'mTextCommentDate'");
    target.mTextCommentDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_comment_content, "field 'mTextCommentContent'");
    target.mTextCommentContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlexboxLayout'");
    target.mFlexboxLayout = (FlexboxLayout) view;
  }

  /**
   * Nulls the five fields set by inject so the holder no longer refers to the views.
   */
  public static void reset(GoodsCommentAdapter.GoodsCommentViewHolder target) {
    target.mShapedImageView = null;
    target.mTextCommentUser = null;
    target.mTextCommentDate = null;
    target.mTextCommentContent = null;
    target.mFlexboxLayout = null;
  }
}
