/*
 * Binds the view fields of an ActivityViewHolder to views inside an inflated activity item, and
 * releases them again. inject looks up each resource id in source through the ButterKnife finder
 * and casts the result to the field's declared widget type. reset sets the same seventeen fields
 * back to null. The holder's constructor calls ButterKnife.inject(this, itemView), which leads
 * here, so every field is set before the adapter binds data. The fields keep the names and types
 * used here because the assignments address them directly.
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
 * Holds only static methods; it keeps no state of its own and writes into the holder passed in.
 */
public class NeighborhoodAroundAdapter$ActivityViewHolder$$ViewInjector {
    /**
     * findRequiredView throws when an id is absent from source, and its message names the quoted
     * field, so a layout missing any of these ids cannot produce a holder. Each cast also requires
     * the found view to be of the field's type. For example, R.id.card_view must be a CardView, or
     * a ClassCastException is thrown.
     */
    public static void inject(ButterKnife.Finder finder, final NeighborhoodAroundAdapter.ActivityViewHolder target, Object source) {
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
        // R.id.layout is the row container; the adapter routes its clicks to onItemClick, the same
        // callback the content text uses.
        view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
        target.mLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.image_activity_icon, "field 'mImageActivityIcon'");
        target.mImageActivityIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_active_name, "field 'mTextActivityName'");
        target.mTextActivityName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_activity_cost, "field 'mTextActivityCost'");
        target.mTextActivityCost = (TextView) view;
        // The adapter tags this card with the shared item's sid and forwards taps on it to
        // goToShare.
        view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
        target.mCardView = (CardView) view;
        view = finder.findRequiredView(source, R.id.text_default, "field 'mTextDefault'");
        target.mTextDefault = (TextView) view;
    }

    /**
     * Drops every view reference taken in inject. After this call the holder's fields are null and
     * must not be used until inject runs again.
     */
    public static void reset(NeighborhoodAroundAdapter.ActivityViewHolder target) {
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
        target.mImageActivityIcon = null;
        target.mTextActivityName = null;
        target.mTextActivityCost = null;
        target.mCardView = null;
        target.mTextDefault = null;
    }
}
