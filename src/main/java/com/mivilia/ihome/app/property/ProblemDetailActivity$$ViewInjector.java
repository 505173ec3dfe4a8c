/*
 * Binds the views of ProblemDetailActivity's inflated layout to its annotated fields and clears
 * them again. inject resolves each resource id through the supplied Finder against source, casts
 * the found view to the field's declared type and assigns it to target. reset sets those same
 * thirteen fields back to null. ProblemDetailActivity reaches inject through
 * ButterKnife.inject(this) in onCreate, after setContentView, because the ids can only be found
 * once the layout is in place.
 */
package com.mivilia.ihome.app.property;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ProblemDetailActivity$$ViewInjector {
  /**
   * Each lookup is required: findRequiredView fails with an error naming the quoted field when the
   * id is absent from source, so a layout missing any of these ids stops injection at that view.
   * Each cast assumes the layout declares that id with the matching widget class; any other class
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.property.ProblemDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'tooBarTitle'");
    target.tooBarTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRight'");
    target.mTextRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_status, "field 'mTextStatus'");
    target.mTextStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_content, "field 'mTextContent'");
    target.mTextContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlowLayout'");
    target.mFlowLayout = (com.google.android.flexbox.FlexboxLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_not_satisfied, "field 'mBtnNotSatisfied'");
    target.mBtnNotSatisfied = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'mBtnComment'");
    target.mBtnComment = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btn_add_comment, "field 'mBtnAddComment'");
    target.mBtnAddComment = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_tab, "field 'mLayoutBottomTab'");
    target.mLayoutBottomTab = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_news_num, "field 'mTextNewsNum'");
    target.mTextNewsNum = (android.widget.TextView) view;
  }

  /**
   * Drops every reference that inject set, so target no longer holds its views; any later use of
   * these fields sees null.
   */
  public static void reset(com.mivilia.ihome.app.property.ProblemDetailActivity target) {
    target.mToolbar = null;
    target.tooBarTitle = null;
    target.mTextRight = null;
    target.mTextStatus = null;
    target.mTextContent = null;
    target.mFlowLayout = null;
    target.mRecyclerView = null;
    target.mBtnNotSatisfied = null;
    target.mBtnComment = null;
    target.mBtnAddComment = null;
    target.mBtnCancel = null;
    target.mLayoutBottomTab = null;
    target.mTextNewsNum = null;
  }
}
