/*
 * Connects a MyPostViewHolder to the views of one inflated plain-post row, and can release them
 * again. inject fetches each required id from source with the ButterKnife Finder, casts it to the
 * field's type and assigns it. reset nulls the same fourteen fields. ButterKnife.inject in the
 * holder's constructor locates this class by name, so the fields are set before
 * normalBindViewHolder runs.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ExpandableTextView;
import com.mivilia.ihome.app.util.ShapedImageView;

public class MyPostAdapter$MyPostViewHolder$$ViewInjector
{
  /**
   * Each lookup is required: an id missing from the type-0 layout makes the Finder fail, naming
   * the quoted field, and a mismatched widget class throws at the cast. The fields are
   * package-private, so this class must share the adapter's package.
   */
  public static void inject(ButterKnife.Finder finder, final MyPostAdapter.MyPostViewHolder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mPostName'");
    target.mPostName = ((TextView)view);
    view = finder.findRequiredView(source, R.id.time, "field 'mPostTime'");
    target.mPostTime = ((TextView)view);
    view = finder.findRequiredView(source, R.id.btn_style, "field 'mPostStyle'");
    target.mPostStyle = ((TextView)view);
    // viewGroup must be a FlexboxLayout, because normalBindViewHolder fills it with picture cells
    // using FlexboxLayout.LayoutParams.
    view = finder.findRequiredView(source, R.id.viewGroup, "field 'mPostImageViewGroup'");
    target.mPostImageViewGroup = ((FlexboxLayout)view);
    view = finder.findRequiredView(source, R.id.content, "field 'mPostContent'");
    target.mPostContent = ((ExpandableTextView)view);
    view = finder.findRequiredView(source, R.id.layout_reply, "field 'mLayoutReply'");
    target.mLayoutReply = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.layout_praise, "field 'mLayoutPraise'");
    target.mLayoutPraise = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.image_btn_delete, "field 'imageBtnDelete'");
    target.imageBtnDelete = ((ImageButton)view);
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
  }

  /**
   * Drops all references stored by inject; the fields stay null until the next inject.
   */
  public static void reset(MyPostAdapter.MyPostViewHolder target)
  {
    target.mPostName = null;
    target.mPostTime = null;
    target.mPostStyle = null;
    target.mPostImageViewGroup = null;
    target.mPostContent = null;
    target.mLayoutReply = null;
    target.mLayoutPraise = null;
    target.imageBtnDelete = null;
    target.mHeadImageView = null;
    target.mPraise = null;
    target.mReplay = null;
    target.layoutOwnerType = null;
    target.mLayoutComment = null;
    target.mLayout = null;
  }
}
