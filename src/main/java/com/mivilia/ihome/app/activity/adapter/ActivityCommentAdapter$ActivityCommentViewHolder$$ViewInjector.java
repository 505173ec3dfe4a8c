/*
 * Copies the seven subviews of an activity comment row into the matching fields of
 * ActivityCommentAdapter.ActivityCommentViewHolder, and clears them again in reset. inject looks
 * up each view by its layout id through the ButterKnife Finder and casts it to the field's type.
 * reset nulls the same seven fields, so a holder has to be injected again before those fields are
 * used.
 */
package com.mivilia.ihome.app.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.library.emojicon.EmojiconTextView;

public class ActivityCommentAdapter$ActivityCommentViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call fails when source has no view with that id, and the quoted field
   * name appears in the error. A view of another class fails at the cast that follows.
   */
  public static void inject(ButterKnife.Finder finder, final ActivityCommentAdapter.ActivityCommentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_head_image, "field 'mCommentHeadImage'");
    target.mCommentHeadImage = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.comment_user, "field 'mCommentUser'");
    target.mCommentUser = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_emojiconTextView, "field 'mCommentContent'");
    target.mCommentContent = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.comment_time, "field 'mCommentTime'");
    target.mCommentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_comment_delete, "field 'mTextCommentDelete'");
    target.mTextCommentDelete = (TextView) view;
    view = finder.findRequiredView(source, R.id.rb_rate01, "field 'mRatingBar01'");
    target.mRatingBar01 = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlowLayout'");
    target.mFlowLayout = (LinearLayout) view;
  }

  public static void reset(ActivityCommentAdapter.ActivityCommentViewHolder target) {
    target.mCommentHeadImage = null;
    target.mCommentUser = null;
    target.mCommentContent = null;
    target.mCommentTime = null;
    target.mTextCommentDelete = null;
    target.mRatingBar01 = null;
    target.mFlowLayout = null;
  }
}
