/*
 * Binds the views of HomeActiveDetailActivity's layout to its annotated fields and clears them
 * again. The activity's onCreate calls ButterKnife.inject(this) right after setContentView, and
 * that leads to inject here. inject looks up each id in the source, casts it to the field's type
 * and stores it on the target. reset sets the same twenty-five fields back to null. Because every
 * lookup is required, the activity can use these fields after inject without null checks.
 */
package com.mivilia.ihome.app.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class HomeActiveDetailActivity$$ViewInjector {
    /**
     * Each pair of lines looks one id up through finder and then casts the result onto the target.
     * If the layout holds a view of another type under that id, the cast throws
     * ClassCastException. The assignments are independent, so their order does not matter, but
     * each id must exist in the inflated layout.
     */
    public static void inject(ButterKnife.Finder finder, final HomeActiveDetailActivity target, Object source) {
        View view;
        // findRequiredView fails when the id is absent instead of returning null. The quoted text
        // names the field, so the error message points at the binding that could not be made.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.collapsingToolbarLayout, "field 'mCollapsingToolbarLayout'");
        target.mCollapsingToolbarLayout = (CollapsingToolbarLayout) view;
        view = finder.findRequiredView(source, R.id.app_bar, "field 'appBarLayout'");
        target.appBarLayout = (AppBarLayout) view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_point, "field 'mLayoutPoint'");
        target.mLayoutPoint = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_active_cost, "field 'mTextActivityCost'");
        target.mTextActivityCost = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_active_people_number, "field 'mTextActivityPeopleNumber'");
        target.mTextActivityPeopleNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_sign_up_time, "field 'mTextSignUpTime'");
        target.mTextSignUpTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_service_item, "field 'mLayoutServiceItem'");
        target.mLayoutServiceItem = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.relativeLayout_service_item, "field 'mRelativeLayoutServiceItem'");
        target.mRelativeLayoutServiceItem = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.text_start_end_date, "field 'mTextStartEndDate'");
        target.mTextStartEndDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_activity_place, "field 'mTextActivityPlace'");
        target.mTextActivityPlace = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_reserved_phone, "field 'mTextReservedPhone'");
        target.mTextReservedPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.webView_prompt, "field 'mWebViewPrompt'");
        target.mWebViewPrompt = (WebView) view;
        view = finder.findRequiredView(source, R.id.webView_content, "field 'mWebViewContent'");
        target.mWebViewContent = (WebView) view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.layout_more_comment, "field 'mLayoutMoreComment'");
        target.mLayoutMoreComment = (RelativeLayout) view;
        // The field is matched by id, not by name: the sign-up button id fills mAppCompatRegister.
        // Renaming a field has to keep this pairing in step with the annotation in the activity.
        view = finder.findRequiredView(source, R.id.app_compat_sign_up, "field 'mAppCompatRegister'");
        target.mAppCompatRegister = (AppCompatButton) view;
        view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRight'");
        target.mTextRight = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_expand_title, "field 'mTextExpandTitle'");
        target.mTextExpandTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTextToolBarTitle'");
        target.mTextToolBarTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_item_01, "field 'mLayoutItem01'");
        target.mLayoutItem01 = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_item_02, "field 'mLayoutItem02'");
        target.mLayoutItem02 = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.comment_tip, "field 'mTextNoCommentTip'");
        target.mTextNoCommentTip = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_more_comment, "field 'mTextMoreComment'");
        target.mTextMoreComment = (TextView) view;
    }

    /**
     * Clears exactly the fields that inject sets, so that the target stops holding the views. It
     * does no lookups and needs no finder.
     */
    public static void reset(HomeActiveDetailActivity target) {
        target.mToolbar = null;
        target.mCollapsingToolbarLayout = null;
        target.appBarLayout = null;
        target.mViewPager = null;
        target.mLayoutPoint = null;
        target.mTextActivityCost = null;
        target.mTextActivityPeopleNumber = null;
        target.mTextSignUpTime = null;
        target.mLayoutServiceItem = null;
        target.mRelativeLayoutServiceItem = null;
        target.mTextStartEndDate = null;
        target.mTextActivityPlace = null;
        target.mTextReservedPhone = null;
        target.mWebViewPrompt = null;
        target.mWebViewContent = null;
        target.mRecyclerView = null;
        target.mLayoutMoreComment = null;
        target.mAppCompatRegister = null;
        target.mTextRight = null;
        target.mTextExpandTitle = null;
        target.mTextToolBarTitle = null;
        target.mLayoutItem01 = null;
        target.mLayoutItem02 = null;
        target.mTextNoCommentTip = null;
        target.mTextMoreComment = null;
    }
}
