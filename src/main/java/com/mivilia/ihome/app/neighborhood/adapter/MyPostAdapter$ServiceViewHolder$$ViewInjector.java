/*
 * Connects a ServiceViewHolder to the views of one inflated service row, and can release them
 * again. inject looks up each required id in source through the ButterKnife Finder, casts the view
 * to the field's declared type and assigns it. reset sets the same eighteen fields to null.
 * ButterKnife.inject in the holder's constructor finds this class by name, so the fields are
 * filled as soon as the holder is created.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ExpandableTextView;
import com.mivilia.ihome.app.util.ShapedImageView;

public class MyPostAdapter$ServiceViewHolder$$ViewInjector
{
  /**
   * All lookups are required. If the layout inflated for view type 3 lacks an id, the Finder fails
   * with the quoted field description, and a view of another widget class throws
   * ClassCastException at the cast. Unlike the other three holders, no delete button is looked up
   * here.
   */
  public static void inject(ButterKnife.Finder finder, final MyPostAdapter.ServiceViewHolder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mPostName'");
    target.mPostName = ((TextView)view);
    view = finder.findRequiredView(source, R.id.time, "field 'mPostTime'");
    target.mPostTime = ((TextView)view);
    view = finder.findRequiredView(source, R.id.btn_style, "field 'mPostStyle'");
    target.mPostStyle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.content, "field 'mPostContent'");
    target.mPostContent = ((ExpandableTextView)view);
    view = finder.findRequiredView(source, R.id.layout_reply, "field 'mLayoutReply'");
    target.mLayoutReply = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.layout_praise, "field 'mLayoutPraise'");
    target.mLayoutPraise = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.head_image, "field 'mHeadImageView'");
    target.mHeadImageView = ((ShapedImageView)view);
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = ((TextView)view);
    view = finder.findRequiredView(source, R.id.reply, "field 'mReplay'");
    target.mReplay = ((TextView)view);
    view = finder.findRequiredView(source, R.id.layout_owner_type, "field 'layoutOwnerType'");
    target.layoutOwnerType = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.layout_response, "field 'mLayoutComment'");
    target.mLayoutComment = ((LinearLayout)view);
    view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = ((LinearLayout)view);
    // The field named mTextSubjectTitle is bound to the id text_type_name, and mImageTypeIcon to
    // image_type_icon; the field names and ids differ, so a layout change must keep these ids.
    view = finder.findRequiredView(source, R.id.text_type_name, "field 'mTextSubjectTitle'");
    target.mTextSubjectTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.text_content_desc, "field 'mTextContentDesc'");
    target.mTextContentDesc = ((TextView)view);
    view = finder.findRequiredView(source, R.id.image_type_icon, "field 'mImageTypeIcon'");
    target.mImageTypeIcon = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = ((CardView)view);
    view = finder.findRequiredView(source, R.id.text_default, "field 'mTextDefault'");
    target.mTextDefault = ((TextView)view);
    // layout_card is a LinearLayout that is looked up in addition to the CardView card_view.
    view = finder.findRequiredView(source, R.id.layout_card, "field 'mLayoutCard'");
    target.mLayoutCard = ((LinearLayout)view);
  }

  /**
   * Releases every reference that inject stored; reading the fields afterwards gives null until
   * the holder is injected again.
   */
  public static void reset(MyPostAdapter.ServiceViewHolder target)
  {
    target.mPostName = null;
    target.mPostTime = null;
    target.mPostStyle = null;
    target.mPostContent = null;
    target.mLayoutReply = null;
    target.mLayoutPraise = null;
    target.mHeadImageView = null;
    target.mPraise = null;
    target.mReplay = null;
    target.layoutOwnerType = null;
    target.mLayoutComment = null;
    target.mLayout = null;
    target.mTextSubjectTitle = null;
    target.mTextContentDesc = null;
    target.mImageTypeIcon = null;
    target.mCardView = null;
    target.mTextDefault = null;
    target.mLayoutCard = null;
  }
}
