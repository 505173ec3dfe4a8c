/*
 * Binds the six views of one payment list row to PayViewHolder by id, casting each to its widget
 * type, and clears them in reset. inject runs from the holder's constructor on the inflated row,
 * and each lookup throws when the row layout lacks that id, so the layout and this list must
 * match.
 */
package com.mivilia.ihome.app.payment.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class QuickPaymentAdapter$PayViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.payment.adapter.QuickPaymentAdapter.PayViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.amount, "field 'mAmountAll'");
    target.mAmountAll = (TextView) view;
    view = finder.findRequiredView(source, R.id.create_on, "field 'mCreateOn'");
    target.mCreateOn = (TextView) view;
    view = finder.findRequiredView(source, R.id.item, "field 'mItem'");
    target.mItem = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bill_name, "field 'mBillName'");
    target.mBillName = (TextView) view;
    view = finder.findRequiredView(source, R.id.room, "field 'mRoom'");
    target.mRoom = (TextView) view;
  }

  /**
   * Nulls all six fields that inject set.
   */
  public static void reset(com.mivilia.ihome.app.payment.adapter.QuickPaymentAdapter.PayViewHolder target) {
    target.mStatus = null;
    target.mAmountAll = null;
    target.mCreateOn = null;
    target.mItem = null;
    target.mBillName = null;
    target.mRoom = null;
  }
}
