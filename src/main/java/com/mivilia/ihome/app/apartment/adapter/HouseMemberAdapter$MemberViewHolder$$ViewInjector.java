/*
 * Binds the four views of a house member row to the holder's fields by resource id, and clears
 * them again in reset. Each id, field and cast must agree with both the row layout and the field
 * types declared on the holder.
 */
package com.mivilia.ihome.app.apartment.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class HouseMemberAdapter$MemberViewHolder$$ViewInjector {
    /**
     * Every lookup is required, so a layout without one of these ids fails here with the quoted
     * field name in the message.
     */
    public static void inject(ButterKnife.Finder finder, final HouseMemberAdapter.MemberViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.head_image, "field 'mImageView'");
        target.mImageView = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.text_user_name, "field 'mTextUserName'");
        target.mTextUserName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_user_phone, "field 'mTextUserPhone'");
        target.mTextUserPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
        target.mLayoutItem = (RelativeLayout) view;
    }

    /**
     * Nulls each bound field so the holder no longer references the row's views.
     */
    public static void reset(HouseMemberAdapter.MemberViewHolder target) {
        target.mImageView = null;
        target.mTextUserName = null;
        target.mTextUserPhone = null;
        target.mLayoutItem = null;
    }
}
