/*
 * Copies ten views from the message list item layout into the fields of a UserMessageViewHolder,
 * and clears them again. ButterKnife looks up each id in the source view and then casts it to the
 * field's type. The holder's constructor triggers this through ButterKnife.inject, and reset nulls
 * the same fields.
 */
package com.mivilia.ihome.app.message.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class MessageAdapter$UserMessageViewHolder$$ViewInjector
{
  /**
   * Each lookup uses findRequiredView, so an id absent from the source fails at bind time rather
   * than leaving a null field. The quoted string names the field for that failure message. Each
   * cast must match the widget type declared in the layout, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, MessageAdapter.UserMessageViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.msg_content, "field 'msgContent'");
    target.msgContent = ((TextView)view);
    view = finder.findRequiredView(source, R.id.text_message_topic, "field 'mTextMsgTopic'");
    target.mTextMsgTopic = ((TextView)view);
    view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
    target.mTextCreateOn = ((TextView)view);
    view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.image_msg_tip, "field 'mImageViewMsgTip'");
    target.mImageViewMsgTip = ((AppCompatImageView)view);
    view = finder.findRequiredView(source, R.id.msg_circle_icon, "field 'mShapedCircleImage'");
    target.mShapedCircleImage = ((ShapedImageView)view);
    view = finder.findRequiredView(source, R.id.msg_icon, "field 'mShapedImageView'");
    target.mShapedImageView = ((ShapedImageView)view);
    view = finder.findRequiredView(source, R.id.msg_rect_icon, "field 'mShapedRectImage'");
    target.mShapedRectImage = ((ShapedImageView)view);
    view = finder.findRequiredView(source, R.id.layout_delete, "field 'mLayoutDelete'");
    target.mLayoutDelete = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = ((CardView)view);
  }
  
  /**
   * Nulls the same ten fields that inject sets, so the holder no longer references the item's
   * views.
   */
  public static void reset(MessageAdapter.UserMessageViewHolder target)
  {
    target.msgContent = null;
    target.mTextMsgTopic = null;
    target.mTextCreateOn = null;
    target.mLayout = null;
    target.mImageViewMsgTip = null;
    target.mShapedCircleImage = null;
    target.mShapedImageView = null;
    target.mShapedRectImage = null;
    target.mLayoutDelete = null;
    target.mCardView = null;
  }
}
