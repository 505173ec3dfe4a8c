/*
 * Binds ten views of the door-code screen's layout to the activity's fields, and can clear them
 * again. inject looks up each id in the source through the finder, casts the view it finds to the
 * field's type, and stores it on the target. reset sets the same ten fields back to null. inject
 * must therefore run first, and nothing should read those fields after reset.
 */
package com.mivilia.ihome.app.door;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ScanCodeOpenDoorActivity$$ViewInjector {
	/**
	 * Every lookup is required: ButterKnife's finder fails if the id is absent, and the quoted
	 * field name goes into its error message. A view of the wrong class fails at the cast instead.
	 */
	public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.door.ScanCodeOpenDoorActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		target.mToolbar = (android.support.v7.widget.Toolbar) view;
		view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
		target.mTextTitle = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.app_image_code, "field 'mCompatImageCode'");
		target.mCompatImageCode = (android.support.v7.widget.AppCompatImageView) view;
		view = finder.findRequiredView(source, R.id.app_text_change, "field 'mAppCompatTextChange'");
		target.mAppCompatTextChange = (android.support.v7.widget.AppCompatTextView) view;
		view = finder.findRequiredView(source, R.id.app_text_count_time, "field 'mTextCountTimer'");
		target.mTextCountTimer = (android.support.v7.widget.AppCompatTextView) view;
		view = finder.findRequiredView(source, R.id.app_text_tip_first, "field 'mAppCompatTextTipFirst'");
		target.mAppCompatTextTipFirst = (android.support.v7.widget.AppCompatTextView) view;
		view = finder.findRequiredView(source, R.id.app_text_tip_second, "field 'mAppCompatTextTipSecond'");
		target.mAppCompatTextTipSecond = (android.support.v7.widget.AppCompatTextView) view;
		view = finder.findRequiredView(source, R.id.text_code_number, "field 'mAppCompatTextCodeNumber'");
		target.mAppCompatTextCodeNumber = (android.support.v7.widget.AppCompatTextView) view;
		view = finder.findRequiredView(source, R.id.app_text_copy, "field 'mAppCompatTextCopy'");
		target.mAppCompatTextCopy = (android.support.v7.widget.AppCompatTextView) view;
		view = finder.findRequiredView(source, R.id.layout_copy, "field 'mLayoutCopy'");
		target.mLayoutCopy = (android.widget.RelativeLayout) view;
	}

	/**
	 * Drops the view references so the target no longer holds its views.
	 */
	public static void reset(com.mivilia.ihome.app.door.ScanCodeOpenDoorActivity target) {
		target.mToolbar = null;
		target.mTextTitle = null;
		target.mCompatImageCode = null;
		target.mAppCompatTextChange = null;
		target.mTextCountTimer = null;
		target.mAppCompatTextTipFirst = null;
		target.mAppCompatTextTipSecond = null;
		target.mAppCompatTextCodeNumber = null;
		target.mAppCompatTextCopy = null;
		target.mLayoutCopy = null;
	}
}
