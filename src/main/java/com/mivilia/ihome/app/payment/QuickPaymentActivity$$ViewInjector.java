/*
 * Binds the four views of QuickPaymentActivity by id, casting each to its field's widget type, and
 * clears them again in reset. inject must run after the layout is set, since findRequiredView
 * looks the ids up in source and throws when one is missing.
 */
package com.mivilia.ihome.app.payment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class QuickPaymentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.payment.QuickPaymentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTextTitle'");
    target.mTextTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  /**
   * Nulls the same four fields inject set, so the activity stops holding its views; a field added
   * to inject needs a matching line here.
   */
  public static void reset(com.mivilia.ihome.app.payment.QuickPaymentActivity target) {
    target.mToolbar = null;
    target.mTextTitle = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
