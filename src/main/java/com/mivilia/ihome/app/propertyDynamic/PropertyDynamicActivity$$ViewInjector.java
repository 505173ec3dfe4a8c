/*
 * Binds every view field of PropertyDynamicActivity to its view from a layout and later drops
 * those references. inject looks each view up by resource id in source through ButterKnife's
 * Finder and casts it to the field's declared type; reset sets the same fields back to null.
 * inject must run once the layout holding these ids is in place, and reset should come after the
 * last use of the fields, because any later access to them finds null.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

/**
 * Holds the two static entry points ButterKnife calls for PropertyDynamicActivity: inject fills
 * the 27 view fields and reset clears those same 27 fields.
 */
public class PropertyDynamicActivity$$ViewInjector {
    /**
     * Each lookup passes a description naming the target field, so a missing id fails with that
     * field name in the message. A view of the wrong class fails at the cast that follows it. The
     * lookups don't depend on one another, so their order has no effect on the result.
     */
    public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.propertyDynamic.PropertyDynamicActivity target, Object source) {
        View view;
        // The local view is reused for every lookup; each value is stored in its field at once
        // before the next lookup overwrites it.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'mToolBarTitle'");
        target.mToolBarTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_work_log_more, "field 'mLayoutWorkLogMore'");
        target.mLayoutWorkLogMore = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageHead'");
        target.mShapedImageHead = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.text_owner_name, "field 'mTextOwnerName'");
        target.mTextOwnerName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
        target.mTextCreateOn = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_deal_content, "field 'mTextDealContent'");
        target.mTextDealContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlowLayout'");
        target.mFlowLayout = (FlexboxLayout) view;
        view = finder.findRequiredView(source, R.id.layout_past_activity_more, "field 'mLayoutPastActivitiesMore'");
        target.mLayoutPastActivitiesMore = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_activity_group, "field 'mLayoutActivityGroup'");
        target.mLayoutActivityGroup = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_activity_item, "field 'mLayoutActivityItem'");
        target.mLayoutActivityItem = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_work_log, "field 'mLayoutWorkLog'");
        target.mLayoutWorkLog = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_tip, "field 'mTextTip'");
        target.mTextTip = (TextView) view;
        // The ids ending in _1, _2 and _3 fill the fields ending in 01, 02 and 03. updateGoodStaff
        // relies on that pairing to put ranked staff member N into slot N.
        view = finder.findRequiredView(source, R.id.shape_image_head_1, "field 'mShapedImageView01'");
        target.mShapedImageView01 = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.shape_image_head_2, "field 'mShapedImageView02'");
        target.mShapedImageView02 = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.shape_image_head_3, "field 'mShapedImageView03'");
        target.mShapedImageView03 = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.image_sort_1, "field 'mImageViewSort01'");
        target.mImageViewSort01 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.image_sort_2, "field 'mImageViewSort02'");
        target.mImageViewSort02 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.image_sort_3, "field 'mImageViewSort03'");
        target.mImageViewSort03 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_owner_name_1, "field 'mTextOwnerName01'");
        target.mTextOwnerName01 = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_owner_name_2, "field 'mTextOwnerName02'");
        target.mTextOwnerName02 = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_owner_name_3, "field 'mTextOwnerName03'");
        target.mTextOwnerName03 = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_staff_more, "field 'mLayoutStaffMore'");
        target.mLayoutStaffMore = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_staff_item, "field 'mLayoutStaffItem'");
        target.mLayoutStaffItem = (LinearLayout) view;
        // These three containers carry the position and staff tags that the slot click listeners
        // read.
        view = finder.findRequiredView(source, R.id.layout_item_01, "field 'mLayoutItem01'");
        target.mLayoutItem01 = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_item_02, "field 'mLayoutItem02'");
        target.mLayoutItem02 = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_item_03, "field 'mLayoutItem03'");
        target.mLayoutItem03 = (RelativeLayout) view;
    }

    /**
     * Only the activity's field references are cleared; the views themselves are not touched or
     * detached. Each field that inject sets is nulled here, and nothing else is.
     */
    public static void reset(com.mivilia.ihome.app.propertyDynamic.PropertyDynamicActivity target) {
        target.mToolbar = null;
        target.mToolBarTitle = null;
        target.mLayoutWorkLogMore = null;
        target.mShapedImageHead = null;
        target.mTextOwnerName = null;
        target.mTextCreateOn = null;
        target.mTextDealContent = null;
        target.mFlowLayout = null;
        target.mLayoutPastActivitiesMore = null;
        target.mLayoutActivityGroup = null;
        target.mLayoutActivityItem = null;
        target.mLayoutWorkLog = null;
        target.mTextTip = null;
        target.mShapedImageView01 = null;
        target.mShapedImageView02 = null;
        target.mShapedImageView03 = null;
        target.mImageViewSort01 = null;
        target.mImageViewSort02 = null;
        target.mImageViewSort03 = null;
        target.mTextOwnerName01 = null;
        target.mTextOwnerName02 = null;
        target.mTextOwnerName03 = null;
        target.mLayoutStaffMore = null;
        target.mLayoutStaffItem = null;
        target.mLayoutItem01 = null;
        target.mLayoutItem02 = null;
        target.mLayoutItem03 = null;
    }
}
