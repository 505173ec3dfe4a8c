/*
 * Binds the seven views of a LostFoundAdapter.LostFoundViewHolder, from the card container to the
 * receive-marker image, by looking each one up by resource id in source and casting it to its
 * field's type. reset sets every one of those fields to null so the holder no longer points at the
 * views. No lookup depends on an earlier one.
 */
package com.mivilia.ihome.app.community.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class LostFoundAdapter$LostFoundViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LostFoundAdapter.LostFoundViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = (CardView) view;
    view = finder.findRequiredView(source, R.id.image_property_icon, "field 'mImagePropertyIcon'");
    target.mImagePropertyIcon = (ImageView) view;
    // The cast requires the layout to use the app's ShapedImageView for this id, or the cast fails
    // at bind time.
    view = finder.findRequiredView(source, R.id.shape_image_type_icon, "field 'mShapedImageTypeIcon'");
    target.mShapedImageTypeIcon = (ShapedImageView) view;
    view = finder.findRequiredView(source, R.id.text_type_name, "field 'mTextTypeName'");
    target.mTextTypeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_lost_address, "field 'mTextLostAddress'");
    target.mTextLostAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_apartment_name, "field 'mTextApartmentName'");
    target.mTextApartmentName = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_receive, "field 'mImageReceive'");
    target.mImageReceive = (ImageView) view;
  }

  public static void reset(LostFoundAdapter.LostFoundViewHolder target) {
    target.mCardView = null;
    target.mImagePropertyIcon = null;
    target.mShapedImageTypeIcon = null;
    target.mTextTypeName = null;
    target.mTextLostAddress = null;
    target.mTextApartmentName = null;
    target.mImageReceive = null;
  }
}
