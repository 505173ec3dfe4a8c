/*
 * Holds the data for one row of the gateway list, with one class covering every row kind. The type
 * field decides which of its fields the adapter reads. Group rows use the grouping name. Device
 * rows use the equipment name, body, battery text, phone, picture, owner SID and device list.
 * Record rows use the record name, user id and time. Fields are public and also have getters and
 * setters, and the adapter reads them both ways, for example tvIm_equipment_name directly in the
 * click fallback. Implementing Serializable lets instances be put in a Bundle.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway;

import com.mivilia.ihome.module.vendor.IotDeviceTo;

import java.io.Serializable;
import java.util.List;

public class IntelligentMeow_gateway_InfoTO implements Serializable {
    /*分组StringType*/
    public String tvIm_grouping_name;
    /*设备StringType*/
    public String tvIm_equipment_name;
    public String tvIm_equipment_body;
    public String tvIm_equipment_electric;
    public String tvIm_gateway_phone;
    /**
     * A drawable resource id passed to setImageResource; it defaults to 0 if never set.
     */
    public int tvIm_equipment_picture;
    /*记录StringType*/
    public String tvIm_record_name;
    public String tvIm_record_userid;
    public String tvIm_record_time;
    /*线分割条件*/
    public int tvDivision;
    /*设备用户ownerSid*/
    public String tvIm_gateway_ownerSid;
    /*设备列表*/
    public List<IotDeviceTo> tvIm_gateway_devs;
    /**
     * The adapter maps 0 to group, 1 to device, 2 to record, 3 to spacing and anything else to
     * line. An item whose type is never set stays 0 and is drawn as a group title.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int type;

    public String getTvIm_grouping_name() {
        return tvIm_grouping_name;
    }

    public void setTvIm_grouping_name(String tvIm_grouping_name) {
        this.tvIm_grouping_name = tvIm_grouping_name;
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

    public String getTvIm_record_name() {
        return tvIm_record_name;
    }

    public void setTvIm_record_name(String tvIm_record_name) {
        this.tvIm_record_name = tvIm_record_name;
    }

    public String getTvIm_record_userid() {
        return tvIm_record_userid;
    }

    public void setTvIm_record_userid(String tvIm_record_userid) {
        this.tvIm_record_userid = tvIm_record_userid;
    }

    public String getTvIm_record_time() {
        return tvIm_record_time;
    }

    public void setTvIm_record_time(String tvIm_record_time) {
        this.tvIm_record_time = tvIm_record_time;
    }

    public int getTvDivision() {
        return tvDivision;
    }

    public void setTvDivision(int tvDivision) {
        this.tvDivision = tvDivision;
    }

    /**
     * Passed to the detail screen and copied into the adapter's static item_ownerSid when a device
     * row is tapped.
     */
    public String getTvIm_gateway_ownerSid() {
        return tvIm_gateway_ownerSid;
    }

    public void setTvIm_gateway_ownerSid(String tvIm_gateway_ownerSid) {
        this.tvIm_gateway_ownerSid = tvIm_gateway_ownerSid;
    }

    /**
     * The adapter indexes this list with (position - 1) / 2 for a device row, so row 5 reads index
     * 2 and needs at least three entries.
     */
    public List<IotDeviceTo> getTvIm_gateway_devs() {
        return tvIm_gateway_devs;
    }

    public void setTvIm_gateway_devs(List<IotDeviceTo> tvIm_gateway_devs) {
        this.tvIm_gateway_devs = tvIm_gateway_devs;
    }

    /**
     * Shown as the phone followed by "的共享" only while the share flag is set.
     */
    public String getTvIm_gateway_phone() {
        return tvIm_gateway_phone;
    }

    public void setTvIm_gateway_phone(String tvIm_gateway_phone) {
        this.tvIm_gateway_phone = tvIm_gateway_phone;
    }

    /**
     * Shown as plain text in the battery row only when the share flag is not set.
     */
    public String getTvIm_equipment_electric() {
        return tvIm_equipment_electric;
    }

    public void setTvIm_equipment_electric(String tvIm_equipment_electric) {
        this.tvIm_equipment_electric = tvIm_equipment_electric;
    }
}
