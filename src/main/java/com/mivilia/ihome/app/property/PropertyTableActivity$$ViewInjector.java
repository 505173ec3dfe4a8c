/*
 * Binds PropertyTableActivity's pager, tab strip, toolbar and title view from the inflated layout
 * and clears them again; inject casts each required lookup to its field type, and reset sets all
 * four fields to null.
 */
package com.mivilia.ihome.app.property;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class PropertyTableActivity$$ViewInjector {
  /**
   * Runs from ButterKnife.inject(this) in onCreate; a missing id makes findRequiredView fail with
   * an error naming the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.property.PropertyTableActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
    target.mViewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = (android.support.design.widget.TabLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'tooBarTitle'");
    target.tooBarTitle = (android.widget.TextView) view;
  }

  public static void reset(com.mivilia.ihome.app.property.PropertyTableActivity target) {
    target.mViewPager = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.tooBarTitle = null;
  }
}
