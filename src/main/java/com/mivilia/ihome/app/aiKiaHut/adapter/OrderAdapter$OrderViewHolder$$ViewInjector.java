/*
 * Binds each of the order row holder's eleven widget fields to its view in the row layout, and
 * clears them again. inject looks up every id through the ButterKnife finder and casts the view it
 * returns to the field's widget type. reset sets the same fields back to null.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class OrderAdapter$OrderViewHolder$$ViewInjector {
  /**
   * Each lookup passes a description naming the target field, so a failed lookup can report which
   * field had no view. findRequiredView stops injection when the id is absent, and a view whose
   * class does not match the field fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final OrderAdapter.OrderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_group_name, "field 'mTextGroupName'");
    target.mTextGroupName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_order_status, "field 'mTextOrderStatus'");
    target.mTextOrderStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_item_number, "field 'mTextItemNumber'");
    target.mTextItemNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_goods_total_money, "field 'mTextGoodsTotalMoney'");
    target.mTextGoodsTotalMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel_order, "field 'mButtonCancelOrder'");
    target.mButtonCancelOrder = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_delete_order, "field 'mButtonDeleteOrder'");
    target.mButtonDeleteOrder = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_confirm_receiver, "field 'mButtonConfirmReceiver'");
    target.mButtonConfirmReceiver = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'mButtonPay'");
    target.mButtonPay = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_want_reminder, "field 'mButtonWantReminder'");
    target.mButtonWantReminder = (Button) view;
    view = finder.findRequiredView(source, R.id.layout_goods_group, "field 'mLayoutGoodsGroup'");
    target.mLayoutGoodsGroup = (LinearLayout) view;
    // Here layout_item is read from the row layout as a LinearLayout. The goods rows in
    // OrderAdapter look up the same id in their own item layout as a RelativeLayout.
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (LinearLayout) view;
  }

  /**
   * Undoes inject on the same holder, dropping its references to the row's views without touching
   * the views themselves.
   */
  public static void reset(OrderAdapter.OrderViewHolder target) {
    target.mTextGroupName = null;
    target.mTextOrderStatus = null;
    target.mTextItemNumber = null;
    target.mTextGoodsTotalMoney = null;
    target.mButtonCancelOrder = null;
    target.mButtonDeleteOrder = null;
    target.mButtonConfirmReceiver = null;
    target.mButtonPay = null;
    target.mButtonWantReminder = null;
    target.mLayoutGoodsGroup = null;
    target.mLayoutItem = null;
  }
}
