/*
 * Binds the seven views that OwnerEvaluateActivity uses into its fields, and clears them again.
 * inject looks up each id in the given source through the Finder, using the quoted field name when
 * a required view is absent, and casts the view to the field's type. reset nulls the same seven
 * fields so the activity no longer holds the views.
 */
package com.mivilia.ihome.app.property;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.NoScrollGridView;

public class OwnerEvaluateActivity$$ViewInjector {
  /**
   * The order of lookups does not matter because each assignment is independent, but every id must
   * exist in the layout the activity has set.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.property.OwnerEvaluateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
    target.mTextTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.rb_rate01, "field 'mRatingBar01'");
    target.mRatingBar01 = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.rb_rate02, "field 'mRatingBar02'");
    target.mRatingBar02 = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.rb_rate03, "field 'mRatingBar03'");
    target.mRatingBar03 = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.app_compat_edit, "field 'mAppCompatEditText'");
    target.mAppCompatEditText = (AppCompatEditText) view;
    view = finder.findRequiredView(source, R.id.noScrollGridView, "field 'mNoScrollGridView'");
    target.mNoScrollGridView = (NoScrollGridView) view;
  }

  /**
   * Clears exactly the fields that inject assigned, so after reset no view reference is left on
   * the target.
   */
  public static void reset(com.mivilia.ihome.app.property.OwnerEvaluateActivity target) {
    target.mToolbar = null;
    target.mTextTitle = null;
    target.mRatingBar01 = null;
    target.mRatingBar02 = null;
    target.mRatingBar03 = null;
    target.mAppCompatEditText = null;
    target.mNoScrollGridView = null;
  }
}
