/*
 * Binds the seven view fields of PastActivitiesAdapter.PastActivitiesViewHolder and clears them
 * again. inject looks up each id with finder.findRequiredView and casts the view to the field's
 * type. The field name in each description string appears in ButterKnife's error if the inflated
 * row lacks that id. reset sets the same seven fields to null. Any field added to the holder must
 * be added to both methods.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class PastActivitiesAdapter$PastActivitiesViewHolder$$ViewInjector {
  /**
   * Assigns the holder's fields directly, so they must stay non-private. Each id must exist in the
   * row layout the adapter inflates.
   */
  public static void inject(ButterKnife.Finder finder, final PastActivitiesAdapter.PastActivitiesViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_activity_icon, "field 'mImageActivityIcon'");
    target.mImageActivityIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_activity_name, "field 'mTextActivityName'");
    target.mTextActivityName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_activity_desc, "field 'mTextActivityDesc'");
    target.mTextActivityDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_browse, "field 'mTextBrowse'");
    target.mTextBrowse = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_comment, "field 'mTextComment'");
    target.mTextComment = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
    target.mTextCreateOn = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (LinearLayout) view;
  }

  /**
   * Sets every bound field to null so the holder no longer refers to its views.
   */
  public static void reset(PastActivitiesAdapter.PastActivitiesViewHolder target) {
    target.mImageActivityIcon = null;
    target.mTextActivityName = null;
    target.mTextActivityDesc = null;
    target.mTextBrowse = null;
    target.mTextComment = null;
    target.mTextCreateOn = null;
    target.mLayoutItem = null;
  }
}
