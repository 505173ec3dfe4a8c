/*
 * ButterKnife view binder for HomeActiveLocationMapActivity: inject looks up four views by id and
 * casts each into the matching field; reset sets those same fields back to null.
 */
package com.mivilia.ihome.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class HomeActiveLocationMapActivity$$ViewInjector {
	/**
	 * findRequiredView fails with the quoted field description if the id is not in the layout.
	 */
	public static void inject(ButterKnife.Finder finder, HomeActiveLocationMapActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
		target.mMapView = (com.amap.api.maps2d.MapView) view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = (android.support.v7.widget.Toolbar) view;
		view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRightPost'");
		target.mTextRightPost = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.text_title, "field 'textToolBarTitle'");
		target.textToolBarTitle = (android.widget.TextView) view;
	}

	/**
	 * Clears exactly the fields set by inject.
	 */
	public static void reset(HomeActiveLocationMapActivity target) {
		target.mMapView = null;
		target.toolbar = null;
		target.mTextRightPost = null;
		target.textToolBarTitle = null;
	}
}
