/*
 * Binds ten views from GuestActivity's layout to its protected fields, and clears them again.
 * inject looks up each id through the given finder on source, casts the view to the field's
 * declared type and assigns it. reset sets the same ten fields back to null, so the target stops
 * holding its views. inject must run after the layout is set, because every lookup is required.
 */
package com.mivilia.ihome.app.guest;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class GuestActivity$$ViewInjector {

    /**
     * Each findRequiredView call carries a field description that names the field when its id is
     * absent. A layout missing any of these ids therefore fails here, not later through a null
     * field. A view of the wrong class fails at the cast instead.
     */
    public static void inject(ButterKnife.Finder finder, com.mivilia.ihome.app.guest.GuestActivity target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;

        view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
        target.mTextTitle = (TextView) view;

        view = finder.findRequiredView(source, R.id.guest_name, "field 'guestName'");
        target.guestName = (TextView) view;

        view = finder.findRequiredView(source, R.id.edit_car_no, "field 'mCarNo'");
        target.mCarNo = (EditText) view;

        view = finder.findRequiredView(source, R.id.text_gender, "field 'textGender'");
        target.textGender = (TextView) view;

        view = finder.findRequiredView(source, R.id.arriving_time, "field 'mArrivingTime'");
        target.mArrivingTime = (TextView) view;

        view = finder.findRequiredView(source, R.id.text_select_provinces, "field 'textSelectProvinces'");
        target.textSelectProvinces = (TextView) view;

        view = finder.findRequiredView(source, R.id.layout_arrive_time, "field 'mLayoutArriveTime'");
        target.mLayoutArriveTime = (RelativeLayout) view;

        view = finder.findRequiredView(source, R.id.btn_submit, "field 'mButtonSubmit'");
        target.mButtonSubmit = (AppCompatTextView) view;

        view = finder.findRequiredView(source, R.id.layout_gender, "field 'mLayoutGender'");
        target.mLayoutGender = (RelativeLayout) view;
    }

    /**
     * Clears exactly the fields that inject assigns. After this call, any use of these views on
     * target meets null.
     */
    public static void reset(com.mivilia.ihome.app.guest.GuestActivity target) {
        target.mToolbar = null;
        target.mTextTitle = null;
        target.guestName = null;
        target.mCarNo = null;
        target.textGender = null;
        target.mArrivingTime = null;
        target.textSelectProvinces = null;
        target.mLayoutArriveTime = null;
        target.mButtonSubmit = null;
        target.mLayoutGender = null;
    }

}
