/*
 * Holds one shared-gateway entry: ids, gateway serial, share phone and share time, plus an int
 * type that marks the row kind. Share_Activity sets type 1 for an entry and 2 for a divider, while
 * MyAdapter ignores the type and draws every item the same way.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import java.util.Date;

public class Share_InfoTO {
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


    private String sid;
    private String gatewaySn;
    private String sharePhone;
    private String ownerSid;
    private java.util.Date shareTime;

    /**
     * 0分组头,1分组体,2分隔符布局
     */
    public int type;
    /**
     * type and tvIm_grouping_name are public, so code can set them without going through the
     * accessors.
     */
    public String tvIm_grouping_name;
    private String number;
    private int picture;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGatewaySn() {
        return gatewaySn;
    }

    public void setGatewaySn(String gatewaySn) {
        this.gatewaySn = gatewaySn;
    }

    public String getSharePhone() {
        return sharePhone;
    }

    public void setSharePhone(String sharePhone) {
        this.sharePhone = sharePhone;
    }

    public String getOwnerSid() {
        return ownerSid;
    }

    public void setOwnerSid(String ownerSid) {
        this.ownerSid = ownerSid;
    }

    public java.util.Date getShareTime() {
        return shareTime;
    }

    public void setShareTime(java.util.Date shareTime) {
        this.shareTime = shareTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }
}
