/*
 * Binds MyFollowActivity's five view fields from the inflated layout and clears them again. inject
 * looks up each view by resource id through the ButterKnife finder, casts it to the field's type
 * and stores it. reset sets the same fields back to null.
 */
package com.mivilia.ihome.app.neighborhood;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyFollowActivity$$ViewInjector
{
  /**
   * Must run after the activity's content view is set, because each required lookup in source
   * fails when its id is not found. The quoted field name goes into that error.
   */
  public static void inject(ButterKnife.Finder finder, MyFollowActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.text_tip, "field 'textTip'");
    target.textTip = ((TextView)view);
    view = finder.findRequiredView(source, R.id.layout_auto_search, "field 'layoutAutoSearch'");
    target.layoutAutoSearch = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = ((RecyclerView)view);
    View toolbarView = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = ((Toolbar)toolbarView);
  }

  /**
   * After this, any access to the view fields of the target would dereference null.
   */
  public static void reset(MyFollowActivity target)
  {
    target.textTitle = null;
    target.textTip = null;
    target.layoutAutoSearch = null;
    target.mRecyclerView = null;
    target.toolbar = null;
  }
}
