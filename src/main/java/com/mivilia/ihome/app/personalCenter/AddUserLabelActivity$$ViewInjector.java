/*
 * Binds AddUserLabelActivity's title text, label input and toolbar by looking up each required
 * view in the source and casting it to the field's type. reset sets the same three fields back to
 * null.
 */
package com.mivilia.ihome.app.personalCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class AddUserLabelActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddUserLabelActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_label, "field 'editLabel'");
    target.editLabel = (EditText) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;

  }

  public static void reset(AddUserLabelActivity target) {
    // Reset field textTitle
    target.textTitle = null;
    // Reset field editLabel
    target.editLabel = null;
    // Reset field toolbar
    target.toolbar = null;
  }
}
