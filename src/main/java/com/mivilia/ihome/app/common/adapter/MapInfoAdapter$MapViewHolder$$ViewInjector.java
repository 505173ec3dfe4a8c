/*
 * Binds the three row views of a MapInfoAdapter.MapViewHolder by id, and clears them again. inject
 * looks up each required view in source and casts it into the matching field. The string names
 * that field in the error reported when the view is missing. reset nulls all three fields.
 */
package com.mivilia.ihome.app.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MapInfoAdapter$MapViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapInfoAdapter.MapViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_app_name, "field 'mTextAppName'");
    target.mTextAppName = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_app_icon, "field 'mImageAppIcon'");
    target.mImageAppIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  public static void reset(MapInfoAdapter.MapViewHolder target) {
    target.mTextAppName = null;
    target.mImageAppIcon = null;
    target.mLayoutItem = null;
  }
}
