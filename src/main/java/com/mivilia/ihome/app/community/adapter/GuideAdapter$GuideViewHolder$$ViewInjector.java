/*
 * Looks up the title, abstract and item-layout views of a GuideAdapter.GuideViewHolder by resource
 * id and stores them in its fields, and reset sets the same three fields back to null. Each lookup
 * also passes a field description that findRequiredView can use when the view is missing.
 */
package com.mivilia.ihome.app.community.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class GuideAdapter$GuideViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GuideAdapter.GuideViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guideTitle, "field 'mGuideTitle'");
    target.mGuideTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.guideAbstract, "field 'mGuideAbstract'");
    target.mGuideAbstract = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    target.layoutItem = (RelativeLayout) view;
  }

  public static void reset(GuideAdapter.GuideViewHolder target) {
    target.mGuideTitle = null;
    target.mGuideAbstract = null;
    target.layoutItem = null;
  }
}
