/*
 * Binds the view fields of a NeighborhoodViewHolder, the plain post row, to views in its inflated
 * layout, and releases them again. inject resolves thirteen ids in source through the ButterKnife
 * finder and casts each one to the field's type. reset nulls the same thirteen fields. The
 * constructor's ButterKnife.inject call leads here, so normalBindViewHolder finds every field set.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ExpandableTextView;
import com.mivilia.ihome.app.util.ShapedImageView;

public class NeighborhoodAroundAdapter$NeighborhoodViewHolder$$ViewInjector {
    /**
     * findRequiredView throws, naming the quoted field, when an id is not found in source. The
     * cast after it requires a matching widget class, so the layout must supply exactly these view
     * types.
     */
    public static void inject(ButterKnife.Finder finder, final NeighborhoodAroundAdapter.NeighborhoodViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'mPostName'");
        target.mPostName = (TextView) view;
        view = finder.findRequiredView(source, R.id.time, "field 'mPostTime'");
        target.mPostTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_style, "field 'mPostStyle'");
        target.mPostStyle = (TextView) view;
        // The FlexboxLayout bound here is the image grid; normalBindViewHolder clears and refills
        // it on every bind.
        view = finder.findRequiredView(source, R.id.viewGroup, "field 'mPostImageViewGroup'");
        target.mPostImageViewGroup = (FlexboxLayout) view;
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
    }

    /**
     * Releases all thirteen references. Binding data afterwards needs a fresh inject.
     */
    public static void reset(NeighborhoodAroundAdapter.NeighborhoodViewHolder target) {
        target.mPostName = null;
        target.mPostTime = null;
        target.mPostStyle = null;
        target.mPostImageViewGroup = null;
        target.mPostContent = null;
        target.mLayoutReply = null;
        target.mLayoutPraise = null;
        target.mHeadImageView = null;
        target.mPraise = null;
        target.mReplay = null;
        target.layoutOwnerType = null;
        target.mLayoutComment = null;
        target.mLayout = null;
    }
}
