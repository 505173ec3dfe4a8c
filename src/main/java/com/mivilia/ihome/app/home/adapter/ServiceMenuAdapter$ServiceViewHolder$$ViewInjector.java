/*
 * Assigns the view with id ser_icon to the holder's serIcon field, and reset clears that field.
 */
package com.mivilia.ihome.app.home.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ServiceMenuAdapter$ServiceViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.home.adapter.ServiceMenuAdapter.ServiceViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ser_icon, "field 'serIcon'");
    target.serIcon = (ImageView) view;
  }

  /**
   * Clears the reference so the holder stops pointing at the view.
   */
  public static void reset(com.mivilia.ihome.app.home.adapter.ServiceMenuAdapter.ServiceViewHolder target) {
    target.serIcon = null;
  }
}
