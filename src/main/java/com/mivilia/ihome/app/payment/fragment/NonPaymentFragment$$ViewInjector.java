/*
 * Binds NonPaymentFragment's views. inject first lets the base list fragment bind its own views,
 * then looks up the required layout_group view and stores it in mLayoutGroup. reset clears the
 * base bindings and then that field.
 */
package com.mivilia.ihome.app.payment.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment$$ViewInjector;

public class NonPaymentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NonPaymentFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.layout_group, "field 'mLayoutGroup'");
    target.mLayoutGroup = (LinearLayout) view;

  }

  public static void reset(NonPaymentFragment target) {
    BaseListFragment$$ViewInjector.reset(target);
    // Reset field mLayoutGroup
    target.mLayoutGroup = null;
  }
}
