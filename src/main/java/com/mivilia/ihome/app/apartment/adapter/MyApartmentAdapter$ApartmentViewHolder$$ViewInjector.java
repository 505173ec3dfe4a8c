/*
 * Binds the house group's row container and title view to the holder's fields by resource id, and
 * nulls them again in reset. Each lookup is required, so a missing id fails with the quoted field
 * name.
 */
package com.mivilia.ihome.app.apartment.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyApartmentAdapter$ApartmentViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyApartmentAdapter.ApartmentViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewGroup, "field 'mViewGroup'");
        target.mViewGroup = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_apartment_name, "field 'mTextApartmentName'");
        target.mTextApartmentName = (TextView) view;
    }

    public static void reset(MyApartmentAdapter.ApartmentViewHolder target) {
        target.mViewGroup = null;
        target.mTextApartmentName = null;
    }
}
