/*
 * Binds the flex_box_layout view found in the given source to ServiceItemActivity.mFlexboxLayout,
 * failing if it is absent; reset clears that field again.
 */
package com.mivilia.ihome.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;

// Generated code from Butter Knife. Do not modify!
public class ServiceItemActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.activity.ServiceItemActivity target, Object source) {
    View view;
    // The text names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.flex_box_layout, "field 'mFlexboxLayout'");
    target.mFlexboxLayout = (FlexboxLayout) view;
  }

  public static void reset(com.mivilia.ihome.app.activity.ServiceItemActivity target) {
    target.mFlexboxLayout = null;
  }
}
