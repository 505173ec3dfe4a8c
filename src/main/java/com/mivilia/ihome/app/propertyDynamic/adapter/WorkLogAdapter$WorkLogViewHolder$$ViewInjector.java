/*
 * Binds the seven view fields of WorkLogAdapter.WorkLogViewHolder to the log item layout. inject
 * looks up each required id in source through the ButterKnife finder, and reset nulls all seven
 * again.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class WorkLogAdapter$WorkLogViewHolder$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail with the quoted field name, and a cast fails when the
   * layout holds another view type.
   */
  public static void inject(ButterKnife.Finder finder, final WorkLogAdapter.WorkLogViewHolder target, Object source) {
    View view;
    // The two line views are stored as plain View, so they need no cast.
    view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mViewLine = view;
    view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageViewHead'");
    target.mShapedImageViewHead = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.text_owner_name, "field 'mTextOwnerName'");
    target.mTextOwnerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
    target.mTextCreateOn = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_deal_content, "field 'mTextDealContent'");
    target.mTextDealContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlowLayout'");
    target.mFlowLayout = (FlexboxLayout) view;
    view = finder.findRequiredView(source, R.id.line_v, "field 'mViewLine2'");
    target.mViewLine2 = view;
  }

  public static void reset(WorkLogAdapter.WorkLogViewHolder target) {
    target.mViewLine = null;
    target.mShapedImageViewHead = null;
    target.mTextOwnerName = null;
    target.mTextCreateOn = null;
    target.mTextDealContent = null;
    target.mFlowLayout = null;
    target.mViewLine2 = null;
  }
}
