/*
 * Binds the toolbar of the payment method screen to mToolBar in inject and clears it in reset.
 * findRequiredView fails with the field name if the layout lacks that id.
 */
package com.mivilia.ihome.app.payment;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class PaymentWayChoiceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.payment.PaymentWayChoiceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
    target.mToolBar = (android.support.v7.widget.Toolbar) view;
  }

  public static void reset(com.mivilia.ihome.app.payment.PaymentWayChoiceActivity target) {
    target.mToolBar = null;
  }
}
