/*
 * Finds the six views of a cart goods row (icon, name, price, original price, quantity and item
 * layout) in source by resource id. It stores them, cast to their field types, in a
 * FailureAdapter.FailureViewHolder. findRequiredView is used throughout, so a layout missing any
 * of these ids fails during inject.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class FailureAdapter$FailureViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FailureAdapter.FailureViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_goods_icon, "field 'mImageGoodsIcon'");
    target.mImageGoodsIcon = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.text_goods_name, "field 'mTextGoodsName'");
    target.mTextGoodsName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_goods_price, "field 'mTextGoodsPrice'");
    target.mTextGoodsPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_goods_primary_price, "field 'mTextGoodsPrimaryPrice'");
    target.mTextGoodsPrimaryPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_single_number, "field 'mTextSingleNumber'");
    target.mTextSingleNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
  }

  /**
   * Clears the same six fields that inject fills, releasing the holder's view references.
   */
  public static void reset(FailureAdapter.FailureViewHolder target) {
    target.mImageGoodsIcon = null;
    target.mTextGoodsName = null;
    target.mTextGoodsPrice = null;
    target.mTextGoodsPrimaryPrice = null;
    target.mTextSingleNumber = null;
    target.mLayoutItem = null;
  }
}
