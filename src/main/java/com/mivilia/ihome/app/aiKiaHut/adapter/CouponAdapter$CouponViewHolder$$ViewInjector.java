/*
 * Looks up the coupon row's name text, check image and item layout in source by resource id and
 * assigns them, cast to their field types, to a CouponAdapter.CouponViewHolder. Each lookup uses
 * findRequiredView, so a missing id fails during inject.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class CouponAdapter$CouponViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CouponAdapter.CouponViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_coupon_name, "field 'mTextCouponName'");
    target.mTextCouponName = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_check_box, "field 'mImageCheckBox'");
    target.mImageCheckBox = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  public static void reset(CouponAdapter.CouponViewHolder target) {
    target.mTextCouponName = null;
    target.mImageCheckBox = null;
    target.mLayoutItem = null;
  }
}
