/*
 * Binds the views of one service order list row to the fields of ServiceAdapter.ServiceViewHolder,
 * and clears those fields again. ButterKnife looks this class up by name when the holder's
 * constructor calls ButterKnife.inject. It then runs inject once for each inflated row, and reset
 * drops every reference that inject set.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageViewAlter;

public class ServiceAdapter$ServiceViewHolder$$ViewInjector {
  /**
   * Each field is filled by looking up its id under source and casting the result to the field's
   * type. The quoted text names the field in the error ButterKnife raises when a required view is
   * absent. A view of another type at that id fails the cast with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.aiKiaHut.adapter.ServiceAdapter.ServiceViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_state, "field 'mTextState'");
    target.mTextState = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_icon, "field 'mImgIcon'");
    target.mImgIcon = (ShapedImageViewAlter) view;
    view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
    target.mLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_content, "field 'mTextContent'");
    target.mTextContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_price, "field 'mTextPrice'");
    target.mTextPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_remarks, "field 'mLayoutRemarks'");
    target.mLayoutRemarks = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_remarks, "field 'mTextRemarks'");
    target.mTextRemarks = (TextView) view;
    view = finder.findRequiredView(source, R.id.total_other, "field 'mTotalOther'");
    target.mTotalOther = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_total, "field 'mLayoutTotal'");
    target.mLayoutTotal = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_text_remarks, "field 'mLayoutTextRemarks'");
    target.mLayoutTextRemarks = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_text_other, "field 'mLayoutTextOther'");
    target.mLayoutTextOther = (LinearLayout) view;
    // mSeparate is declared as a plain View, so this lookup is stored without a cast, unlike the
    // others.
    view = finder.findRequiredView(source, R.id.separate, "field 'mSeparate'");
    target.mSeparate = view;
    view = finder.findRequiredView(source, R.id.text_total_char, "field 'mTextTotalChar'");
    target.mTextTotalChar = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_price_char, "field 'mTextPriceChar'");
    target.mTextPriceChar = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_total_button, "field 'mLayoutTotalButton'");
    target.mLayoutTotalButton = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_total, "field 'mTextTotal'");
    target.mTextTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_coupon, "field 'mTextCoupon'");
    target.mTextCoupon = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_state, "field 'mButtonState'");
    target.mButtonState = (Button) view;
  }

  /**
   * Sets every field that inject assigns back to null, so the holder no longer refers to the row's
   * views. Any code that reads these fields after this and before another inject gets null.
   */
  public static void reset(com.mivilia.ihome.app.aiKiaHut.adapter.ServiceAdapter.ServiceViewHolder target) {
    target.mTextState = null;
    target.mImgIcon = null;
    target.mLayout = null;
    target.mTextContent = null;
    target.mTextPrice = null;
    target.mLayoutRemarks = null;
    target.mTextRemarks = null;
    target.mTotalOther = null;
    target.mLayoutTotal = null;
    target.mLayoutTextRemarks = null;
    target.mLayoutTextOther = null;
    target.mSeparate = null;
    target.mTextTotalChar = null;
    target.mTextPriceChar = null;
    target.mLayoutTotalButton = null;
    target.mTextTotal = null;
    target.mTextCoupon = null;
    target.mButtonState = null;
  }
}
