/*
 * Binds the five views of a MyFansAdapter.FansViewHolder by resource id and clears them again.
 * inject finds each id through the ButterKnife finder, which fails with the quoted field
 * description when a view is missing, and casts the view to the field's type. reset nulls all five
 * fields so the holder drops its view references.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.library.utils.HeadImageView;

public class MyFansAdapter$FansViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFansAdapter.FansViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_nick_name, "field 'textNickName'");
    target.textNickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_apartment_name, "field 'textApartmentName'");
    target.textApartmentName = (TextView) view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImageView'");
    target.headImageView = (HeadImageView) view;
    view = finder.findRequiredView(source, R.id.add_follow, "field 'addFollow'");
    target.addFollow = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    target.layoutItem = (RelativeLayout) view;
  }

  public static void reset(MyFansAdapter.FansViewHolder target) {
    target.textNickName = null;
    target.textApartmentName = null;
    target.headImageView = null;
    target.addFollow = null;
    target.layoutItem = null;
  }
}
