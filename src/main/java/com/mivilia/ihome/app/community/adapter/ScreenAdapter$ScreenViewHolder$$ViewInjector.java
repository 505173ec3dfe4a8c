/*
 * Binds the one name TextView of a ScreenAdapter.ScreenViewHolder by its resource id, and reset
 * sets that field back to null.
 */
package com.mivilia.ihome.app.community.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ScreenAdapter$ScreenViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScreenAdapter.ScreenViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'mTextName'");
    target.mTextName = (TextView) view;
  }

  public static void reset(ScreenAdapter.ScreenViewHolder target) {
    target.mTextName = null;
  }
}
