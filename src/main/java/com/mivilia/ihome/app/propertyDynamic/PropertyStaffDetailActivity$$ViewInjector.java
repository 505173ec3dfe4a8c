/*
 * Binds the sixteen view fields of PropertyStaffDetailActivity to views found by resource id, and
 * clears the same fields again. inject asks the ButterKnife finder for each id in source, casts
 * the result to the field's declared type and stores it on the target. reset sets every one of
 * those fields back to null. inject needs the layout holding these ids to be in place; the
 * activity's ButterKnife.inject(this) call in onCreate, made right after setContentView, is what
 * reaches it.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.library.emojicon.EmojiconEditText;

public class PropertyStaffDetailActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so a missing id stops binding with an error whose
     * text is the quoted field description. A view whose class does not match the field fails at
     * the cast instead. The steps run in field order, so a failure leaves the earlier fields set
     * and the later ones untouched.
     */
    public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.propertyDynamic.PropertyStaffDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
        target.mTextTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_like_number, "field 'mTextLikeNumber'");
        target.mTextLikeNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_name, "field 'mTextName'");
        target.mTextName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_job, "field 'mTextStaffJob'");
        target.mTextStaffJob = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_staff_phone, "field 'mTextStaffPhone'");
        target.mTextStaffPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_sort, "field 'mTextSort'");
        target.mTextSort = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_shape, "field 'mLayoutShape'");
        target.mLayoutShape = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
        target.mShapedImageView = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_bottom_tab, "field 'mLayoutBottomTab'");
        target.mLayoutBottomTab = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.btn_send, "field 'mButtonSend'");
        target.mButtonSend = (Button) view;
        view = finder.findRequiredView(source, R.id.emojicon_edit_text, "field 'mEmojiconEditText'");
        target.mEmojiconEditText = (EmojiconEditText) view;
        view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mRootView = (LinearLayout) view;
        // Unlike the other ids this one is camelCase and the field has no m prefix; the cast
        // expects a ShapedImageView here, the same type as the head image.
        view = finder.findRequiredView(source, R.id.emojiButton, "field 'emojiButton'");
        target.emojiButton = (ShapedImageView) view;
    }

    /**
     * Nulls exactly the fields inject set, so the target no longer holds the views; any later read
     * of these fields on the activity gets null.
     */
    public static void reset(com.mivilia.ihome.app.propertyDynamic.PropertyStaffDetailActivity target) {
        target.mToolbar = null;
        target.mTextTitle = null;
        target.mTextLikeNumber = null;
        target.mTextName = null;
        target.mTextStaffJob = null;
        target.mTextStaffPhone = null;
        target.mTextSort = null;
        target.mLayoutShape = null;
        target.mShapedImageView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mLayoutBottomTab = null;
        target.mButtonSend = null;
        target.mEmojiconEditText = null;
        target.mRootView = null;
        target.emojiButton = null;
    }
}
