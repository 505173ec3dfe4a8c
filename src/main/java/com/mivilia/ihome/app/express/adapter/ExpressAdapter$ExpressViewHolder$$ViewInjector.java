/*
 * Connects ExpressAdapter.ExpressViewHolder's ten view fields to the views in a row layout, and
 * clears them again. inject looks up each id through finder.findRequiredView, passing the field
 * description for the finder's error when a view is missing. It then casts the view to the field's
 * type, so the layout must use matching widget types. reset sets the same ten fields back to null.
 */
package com.mivilia.ihome.app.express.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ExpressAdapter$ExpressViewHolder$$ViewInjector {
  /**
   * Called from the holder's ButterKnife.inject, with the row view as source.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.express.adapter.ExpressAdapter.ExpressViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_express_company, "field 'textExpressCompany'");
    target.textExpressCompany = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_express_status, "field 'textExpressStatus'");
    target.textExpressStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_building_room, "field 'textBuildingRoom'");
    target.textBuildingRoom = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_express_arrive_time, "field 'textArriveTime'");
    target.textArriveTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_express_appointment_time, "field 'textAppointmentTime'");
    target.textAppointmentTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel_appointment, "field 'btnCancelAppointment'");
    target.btnCancelAppointment = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_receive_express, "field 'btnReceiveExpress'");
    target.btnReceiveExpress = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_action, "field 'layoutAction'");
    target.layoutAction = (android.widget.LinearLayout) view;
    // The id divider_line2 goes to the field imageLine; the description string uses the field
    // name, not the id.
    view = finder.findRequiredView(source, R.id.divider_line2, "field 'imageLine'");
    target.imageLine = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem'");
    target.mLayoutItem = (android.widget.RelativeLayout) view;
  }

  /**
   * Sets every bound field to null so the holder no longer refers to its views.
   */
  public static void reset(com.mivilia.ihome.app.express.adapter.ExpressAdapter.ExpressViewHolder target) {
    target.textExpressCompany = null;
    target.textExpressStatus = null;
    target.textBuildingRoom = null;
    target.textArriveTime = null;
    target.textAppointmentTime = null;
    target.btnCancelAppointment = null;
    target.btnReceiveExpress = null;
    target.layoutAction = null;
    target.imageLine = null;
    target.mLayoutItem = null;
  }
}
