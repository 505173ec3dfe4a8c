/*
 * Flat, serializable row model for the list adapter: one class carries the fields of every row
 * kind, and type says which of them a row uses. Group rows use the grouping name, gateway rows the
 * gateway fields and device list, device rows the equipment fields, and used rows the user name.
 * Gateway rows are put in a Bundle whole, so the class, and anything its fields hold, must stay
 * Serializable.
 */
package com.mivilia.ihome.app.IntelligentMeow;

import com.mivilia.ihome.module.vendor.IotDeviceTo;

import java.io.Serializable;
import java.util.List;

public class IntelligentMeow_InfoTo implements Serializable {
    public String tvIm_grouping_name;
    /**
     * Row kind read by the adapter's getItemViewType: 0 group, 1 gateway, 2 device, 3 the kind
     * with no bound data, anything else the used row. It defaults to 0, so a row whose type is
     * never set shows as a group.
     */
    public int type;
    public String tvIm_gateway_name;

    /**
     * Drawable resource id for setImageResource; left at 0 if never set.
     */
    public int tvIm_gateway_picture;
    public String tvIm_equipment_name;
    public String tvIm_equipment_body;
    /**
     * Shown in share mode, and copied as the phone into the device detail object on a tap.
     */
    public String tvIm_equipment_come;
    /**
     * Shown in place of the come text when share mode is off.
     */
    public String tvIm_equipment_electric;
    public int tvIm_equipment_picture;
    public String tvIm_equipment_user_name;
    public int tvDivision;
    /**
     * Primitive, so an unset uid reads as 0, not null; a device tap copies it into the static
     * item_Uid.
     */
    public long tvIm_equipment_deviceUid;
    public String tvIm_equipment_ownerSid;

    public String tvIm_gateway_SN;
    public String tvIm_gateway_ownerSid;
    public String tvIm_garteway_phone;

    /**
     * Null means the gateway has no devices: the adapter then shows a toast instead of opening the
     * gateway screen. When set, its elements are serialized with the row, so they must be
     * Serializable too.
     */
    public  List<IotDeviceTo> tvIm_gateway_devs;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTvIm_grouping_name() {
        return tvIm_grouping_name;
    }

    public void setTvIm_grouping_name(String tvIm_grouping_name) {
        this.tvIm_grouping_name = tvIm_grouping_name;
    }

    public String getTvIm_gateway_name() {
        return tvIm_gateway_name;
    }

    public void setTvIm_gateway_name(String tvIm_gateway_name) {
        this.tvIm_gateway_name = tvIm_gateway_name;
    }

    public int getTvIm_gateway_picture() {
        return tvIm_gateway_picture;
    }

    public void setTvIm_gateway_picture(int tvIm_gateway_picture) {
        this.tvIm_gateway_picture = tvIm_gateway_picture;
    }

    public String getTvIm_gateway_SN() {
        return tvIm_gateway_SN;
    }

    public void setTvIm_gateway_SN(String tvIm_gateway_SN) {
        this.tvIm_gateway_SN = tvIm_gateway_SN;
    }

    public String getTvIm_gateway_ownerSid() {
        return tvIm_gateway_ownerSid;
    }

    public void setTvIm_gateway_ownerSid(String tvIm_gateway_ownerSid) {
        this.tvIm_gateway_ownerSid = tvIm_gateway_ownerSid;
    }

    public List<IotDeviceTo> getTvIm_gateway_devs() {
        return tvIm_gateway_devs;
    }

    public void setTvIm_gateway_devs(List<IotDeviceTo> tvIm_gateway_devs) {
        this.tvIm_gateway_devs = tvIm_gateway_devs;
    }


    public String getTvIm_equipment_name() {
        return tvIm_equipment_name;
    }

    public void setTvIm_equipment_name(String tvIm_equipment_name) {
        this.tvIm_equipment_name = tvIm_equipment_name;
    }

    public String getTvIm_equipment_body() {
        return tvIm_equipment_body;
    }

    public void setTvIm_equipment_body(String tvIm_equipment_body) {
        this.tvIm_equipment_body = tvIm_equipment_body;
    }

    public int getTvIm_equipment_picture() {
        return tvIm_equipment_picture;
    }

    public void setTvIm_equipment_picture(int tvIm_equipment_picture) {
        this.tvIm_equipment_picture = tvIm_equipment_picture;
    }

    public int getTvDivision() {
        return tvDivision;
    }

    public void setTvDivision(int tvDivision) {
        this.tvDivision = tvDivision;
    }

    public String getTvIm_equipment_come() {
        return tvIm_equipment_come;
    }

    public void setTvIm_equipment_come(String tvIm_equipment_come) {
        this.tvIm_equipment_come = tvIm_equipment_come;
    }

    public long getTvIm_equipment_deviceUid() {
        return tvIm_equipment_deviceUid;
    }

    public void setTvIm_equipment_deviceUid(long tvIm_equipment_deviceUid) {
        this.tvIm_equipment_deviceUid = tvIm_equipment_deviceUid;
    }

    public String getTvIm_equipment_ownerSid() {
        return tvIm_equipment_ownerSid;
    }

    public void setTvIm_equipment_ownerSid(String tvIm_equipment_ownerSid) {
        this.tvIm_equipment_ownerSid = tvIm_equipment_ownerSid;
    }

    public String getTvIm_garteway_phone() {
        return tvIm_garteway_phone;
    }

    public void setTvIm_garteway_phone(String tvIm_garteway_phone) {
        this.tvIm_garteway_phone = tvIm_garteway_phone;
    }

    public String getTvIm_equipment_user_name() {
        return tvIm_equipment_user_name;
    }

    public void setTvIm_equipment_user_name(String tvIm_equipment_user_name) {
        this.tvIm_equipment_user_name = tvIm_equipment_user_name;
    }

    public String getTvIm_equipment_electric() {
        return tvIm_equipment_electric;
    }

    public void setTvIm_equipment_electric(String tvIm_equipment_electric) {
        this.tvIm_equipment_electric = tvIm_equipment_electric;
    }
}
