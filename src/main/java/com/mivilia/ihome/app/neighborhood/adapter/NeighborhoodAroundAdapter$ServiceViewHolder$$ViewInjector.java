/*
 * Binds the view fields of a ServiceViewHolder to views inside an inflated service item, and
 * releases them again. inject resolves each resource id in source through the ButterKnife finder
 * and casts the view to the field's declared type. reset nulls the same eighteen fields. The
 * holder constructor's ButterKnife.inject call leads here, so the fields are set as soon as
 * onCreateViewHolder builds the holder for view type 3.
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

/**
 * Holds only static methods and keeps no state; all writes go into the holder argument.
 */
public class NeighborhoodAroundAdapter$ServiceViewHolder$$ViewInjector {
    /**
     * A missing id makes findRequiredView throw with the quoted field name in its message. A view
     * of the wrong class makes the cast throw, so holder creation fails at once rather than at
     * bind time.
     */
    public static void inject(ButterKnife.Finder finder, final NeighborhoodAroundAdapter.ServiceViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'mPostName'");
        target.mPostName = (TextView) view;
        view = finder.findRequiredView(source, R.id.time, "field 'mPostTime'");
        target.mPostTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_style, "field 'mPostStyle'");
        target.mPostStyle = (TextView) view;
        view = finder.findRequiredView(source, R.id.content, "field 'mPostContent'");
        target.mPostContent = (ExpandableTextView) view;
        view = finder.findRequiredView(source, R.id.layout_reply, "field 'mLayoutReply'");
        target.mLayoutReply = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_praise, "field 'mLayoutPraise'");
        target.mLayoutPraise = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.head_image, "field 'mHeadImageView'");
        target.mHeadImageView = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
        target.mPraise = (TextView) view;
        view = finder.findRequiredView(source, R.id.reply, "field 'mReplay'");
        target.mReplay = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_owner_type, "field 'layoutOwnerType'");
        target.layoutOwnerType = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_response, "field 'mLayoutComment'");
        target.mLayoutComment = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
        target.mLayout = (LinearLayout) view;
        // The id text_type_name is stored in a field named mTextSubjectTitle. The field name
        // matches the editor holder while the id differs, so renaming either side must keep this
        // pairing.
        view = finder.findRequiredView(source, R.id.text_type_name, "field 'mTextSubjectTitle'");
        target.mTextSubjectTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_content_desc, "field 'mTextContentDesc'");
        target.mTextContentDesc = (TextView) view;
        // image_type_icon and text_content_desc are the service card's icon and description, held
        // in fields of their own.
        view = finder.findRequiredView(source, R.id.image_type_icon, "field 'mImageTypeIcon'");
        target.mImageTypeIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
        target.mCardView = (CardView) view;
        view = finder.findRequiredView(source, R.id.text_default, "field 'mTextDefault'");
        target.mTextDefault = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_card, "field 'mLayoutCard'");
        target.mLayoutCard = (LinearLayout) view;
    }

    /**
     * Nulls every reference set in inject. The holder is unusable for binding until inject runs
     * again.
     */
    public static void reset(NeighborhoodAroundAdapter.ServiceViewHolder target) {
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
