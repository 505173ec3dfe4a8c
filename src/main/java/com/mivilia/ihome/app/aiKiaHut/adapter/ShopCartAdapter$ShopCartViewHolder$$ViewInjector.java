/*
 * Binds the five views of a shop-cart group card to the matching fields of
 * ShopCartAdapter.ShopCartViewHolder, and clears them again. inject looks each view up by resource
 * id and casts it to the field's type. reset nulls the same fields.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ShopCartAdapter$ShopCartViewHolder$$ViewInjector {
  /**
   * Each lookup is required. The description string names the field in the error ButterKnife
   * raises when source lacks that id. Each cast assumes the layout declares that view type.
   */
  public static void inject(ButterKnife.Finder finder, final ShopCartAdapter.ShopCartViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_goods_from_supplier, "field 'mTextGoodsGroupName'");
    target.mTextGoodsGroupName = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mImageCheckBox'");
    target.mImageCheckBox = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_goods_group, "field 'mLayoutGoodsGroup'");
    target.mLayoutGoodsGroup = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_total_money, "field 'mTextTotalMoney'");
    target.mTextTotalMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'mButtonPay'");
    target.mButtonPay = (Button) view;
  }

  /**
   * Drops every view reference so the holder keeps none of the old views.
   */
  public static void reset(ShopCartAdapter.ShopCartViewHolder target) {
    target.mTextGoodsGroupName = null;
    target.mImageCheckBox = null;
    target.mLayoutGoodsGroup = null;
    target.mTextTotalMoney = null;
    target.mButtonPay = null;
  }
}
