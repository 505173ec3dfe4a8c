/*
 * Connects an EditorViewHolder to the views of one inflated editor-share row, and can release them
 * again. inject looks up each required id in source through the ButterKnife Finder, casts the view
 * to the field's declared type and assigns it. reset nulls the same eighteen fields.
 * ButterKnife.inject in the holder's constructor finds this class by name, so the fields are
 * filled before editorBindViewHolder uses them.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ExpandableTextView;
import com.mivilia.ihome.app.util.ShapedImageView;

public class MyPostAdapter$EditorViewHolder$$ViewInjector
{
  /**
   * All lookups are required. A missing id makes the Finder fail with the quoted field
   * description, so every id here must be present in the layout inflated for view type 2. A wrong
   * widget class fails at the cast with ClassCastException. The fields are package-private, so
   * this class must live in the adapter's package.
   */
  public static void inject(ButterKnife.Finder finder, final MyPostAdapter.EditorViewHolder target, Object source)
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
    // These three views form the shared-article card; editorBindViewHolder writes the title and
    // abstract text and the image into them only when the corresponding shareInfo entry is
    // non-null.
    view = finder.findRequiredView(source, R.id.text_subject_title, "field 'mTextSubjectTitle'");
    target.mTextSubjectTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.text_subject, "field 'mTextSubject'");
    target.mTextSubject = ((TextView)view);
    view = finder.findRequiredView(source, R.id.image_subject_icon, "field 'mImageSubjectIcon'");
    target.mImageSubjectIcon = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = ((CardView)view);
    // text_default is the placeholder that editorBindViewHolder shows when the post has no
    // shareInfo and hides otherwise.
    view = finder.findRequiredView(source, R.id.text_default, "field 'mTextDefault'");
    target.mTextDefault = ((TextView)view);
  }

  /**
   * Releases every view reference taken by inject; afterwards the fields read null until the
   * holder is injected again.
   */
  public static void reset(MyPostAdapter.EditorViewHolder target)
  {
    target.mPostName = null;
    target.mPostTime = null;
    target.mPostStyle = null;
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
    target.mTextSubjectTitle = null;
    target.mTextSubject = null;
    target.mImageSubjectIcon = null;
    target.mCardView = null;
    target.mTextDefault = null;
  }
}
