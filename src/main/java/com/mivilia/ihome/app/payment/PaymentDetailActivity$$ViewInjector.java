/*
 * Binds the views of the payment detail screen to the activity's fields and clears them again.
 * inject looks up each view by id in the source and casts it to the type of its field. reset nulls
 * the same ten fields, so the activity stops holding those views.
 */
package com.mivilia.ihome.app.payment;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class PaymentDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails, giving the quoted field name, when an id is absent from the source.
   * Each id here must therefore exist in the layout the target has inflated before this runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.payment.PaymentDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status, "field 'mPayStatus'");
    target.mPayStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.amount_all, "field 'mPayAmount'");
    target.mPayAmount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.create_on, "field 'mCreateOn'");
    target.mCreateOn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bill_desc, "field 'mBillDesc'");
    target.mBillDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.room_no, "field 'mRoomNo'");
    target.mRoomNo = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'mPayBill'");
    target.mPayBill = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bill_name, "field 'mBillName'");
    target.mBillName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'mOrderNo'");
    target.mOrderNo = (android.widget.TextView) view;
    // layout_pay is the only binding cast to RelativeLayout, and btn_pay is cast to TextView. The
    // view types in the layout must match these casts.
    view = finder.findRequiredView(source, R.id.layout_pay, "field 'mLayoutPay'");
    target.mLayoutPay = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigned, so keep both lists in step when a binding is
   * added or removed.
   */
  public static void reset(com.mivilia.ihome.app.payment.PaymentDetailActivity target) {
    target.mPayStatus = null;
    target.mPayAmount = null;
    target.mCreateOn = null;
    target.mBillDesc = null;
    target.mRoomNo = null;
    target.mPayBill = null;
    target.mBillName = null;
    target.mOrderNo = null;
    target.mLayoutPay = null;
    target.mTitle = null;
  }
}
