/*
 * Binds the six view fields of a goods row holder to views found by id in a source object, and
 * sets them back to null again. The holder's fields must be filled before any of them is read, and
 * ButterKnife.inject in the holder's constructor is what fills them.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class GoodsListAdapter$GoodsViewHolder$$ViewInjector {
  /**
   * Each lookup passes a field description that the finder uses to report a missing required view.
   * Each cast assumes the layout declares that id with the matching widget type, or it throws
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final GoodsListAdapter.GoodsViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_goods_name, "field 'mTextGoodsName'");
    target.mTextGoodsName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_remaining_number, "field 'mTextRemainingNumber'");
    target.mTextRemainingNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_goods_price, "field 'mTextGoodsPrice'");
    target.mTextGoodsPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_primary_price, "field 'mTextGoodsPrimaryPrice'");
    target.mTextGoodsPrimaryPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_goods, "field 'mImageGoods'");
    target.mImageGoods = (ShapedImageView) view;
  }

  public static void reset(GoodsListAdapter.GoodsViewHolder target) {
    target.mLayoutItem = null;
    target.mTextGoodsName = null;
    target.mTextRemainingNumber = null;
    target.mTextGoodsPrice = null;
    target.mTextGoodsPrimaryPrice = null;
    target.mImageGoods = null;
  }
}
