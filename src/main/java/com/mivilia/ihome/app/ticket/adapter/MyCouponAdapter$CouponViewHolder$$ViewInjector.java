/*
 * Connects each view field of a coupon row holder to the view found by id in the row, and later
 * clears those fields. inject looks up nine views in turn and casts each one to its field's type.
 * reset sets the same nine fields to null, so the holder no longer holds on to the row's views.
 * inject has to run before any of the holder's fields are read.
 */
package com.mivilia.ihome.app.ticket.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyCouponAdapter$CouponViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.ticket.adapter.MyCouponAdapter.CouponViewHolder target, Object source) {
    View view;
    // A required lookup fails at once if the id is missing from the source, so the field is never
    // left null. The quoted field name appears in that failure.
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    // If the layout holds a different view type at this id, the cast throws here rather than later
    // during binding.
    target.mLayoutItem = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_coupon_name, "field 'mTextCouponName'");
    target.mTextCouponName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_use_date_plain, "field 'mTextDatePlain'");
    target.mTextDatePlain = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_use_date, "field 'mTextUseDate'");
    target.mTextUseDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_coupon_denomination, "field 'mTextCouponDenomination'");
    target.mTextCouponDenomination = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_coupon_content, "field 'mTextCouponContent'");
    target.mTextCouponContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_is_used, "field 'mImageCouponUsed'");
    target.mImageCouponUsed = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_divider_item, "field 'mLayoutDividerItem'");
    target.mLayoutDividerItem = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = (CardView) view;
  }

  /**
   * Nulls exactly the fields that inject filled, in the same order.
   */
  public static void reset(com.mivilia.ihome.app.ticket.adapter.MyCouponAdapter.CouponViewHolder target) {
    target.mLayoutItem = null;
    target.mTextCouponName = null;
    target.mTextDatePlain = null;
    target.mTextUseDate = null;
    target.mTextCouponDenomination = null;
    target.mTextCouponContent = null;
    target.mImageCouponUsed = null;
    target.mLayoutDividerItem = null;
    target.mCardView = null;
  }
}
