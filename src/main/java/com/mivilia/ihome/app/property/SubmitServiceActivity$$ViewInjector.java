/*
 * Binds the six views of SubmitServiceActivity's layout to its fields and clears them again.
 * inject looks each id up in source through the given ButterKnife.Finder and casts the view to the
 * field's type. findRequiredView reports a missing id as an error that names the field from its
 * description string. reset nulls the same fields after use.
 */
package com.mivilia.ihome.app.property;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.kyleduo.switchbutton.SwitchButton;

public class SubmitServiceActivity$$ViewInjector {
  /**
   * source is the object searched for the ids, the activity itself after ButterKnife.inject(this);
   * a view of another class under one of these ids fails the cast.
   */
  public static void inject(final ButterKnife.Finder finder, final com.mivilia.ihome.app.property.SubmitServiceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRight'");
    target.mTextRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.app_compat_edit, "field 'mAppCompatEditText'");
    target.mAppCompatEditText = (AppCompatEditText) view;
    view = finder.findRequiredView(source, R.id.noScrollGridView, "field 'mNoScrollGridView'");
    target.mNoScrollGridView = (NoScrollGridView) view;
    view = finder.findRequiredView(source, R.id.switch_button, "field 'mSwitchButton'");
    target.mSwitchButton = (SwitchButton) view;
  }

  /**
   * Must mirror inject, so a field added there needs a null here too.
   */
  public static void reset(com.mivilia.ihome.app.property.SubmitServiceActivity target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mTextRight = null;
    target.mAppCompatEditText = null;
    target.mNoScrollGridView = null;
    target.mSwitchButton = null;
  }
}
