/*
 * Binds four views of NotSatisfiedActivity from a layout source into its fields by id and clears
 * them again. inject looks up each id and casts it to the field's declared type, and reset sets
 * the same four fields back to null.
 */
package com.mivilia.ihome.app.property;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.NoScrollGridView;

public class NotSatisfiedActivity$$ViewInjector {
  /**
   * Each findRequiredView call takes a description naming the target field, which ButterKnife puts
   * in the error it raises when that id is absent from the source.
   */
  public static void inject(ButterKnife.Finder finder, final NotSatisfiedActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
    target.mTextTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.noScrollGridView, "field 'mNoScrollGridView'");
    target.mNoScrollGridView = (NoScrollGridView) view;
    view = finder.findRequiredView(source, R.id.app_compat_edit, "field 'mAppCompatEditText'");
    target.mAppCompatEditText = (AppCompatEditText) view;
  }

  /**
   * Nulls exactly the fields inject filled, so the target no longer holds the views.
   */
  public static void reset(NotSatisfiedActivity target) {
    target.mToolbar = null;
    target.mTextTitle = null;
    target.mNoScrollGridView = null;
    target.mAppCompatEditText = null;
  }
}
