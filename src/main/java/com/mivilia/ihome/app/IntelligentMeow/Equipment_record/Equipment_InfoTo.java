/*
 * Holds one row of the unlock record list: header rows use the day fields and record rows use the
 * log. It has only plain getters and setters.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_record;

import com.mivilia.ihome.module.vendor.FbGatewayLogsTo;

/**
 * One row of the unlock record list: a day header (type 0, with date and weekday) or one record
 * (type 1, with its log).
 */
public class Equipment_InfoTo {
    /**
     * Nothing ties type to the other fields, so readers must branch on type rather than test which
     * fields are null.
     */
    private int type;
    private boolean first;
    private FbGatewayLogsTo fbGatewayLogsTo;
    private String time;
    private String week;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public FbGatewayLogsTo getFbGatewayLogsTo() {
        return fbGatewayLogsTo;
    }

    public void setFbGatewayLogsTo(FbGatewayLogsTo fbGatewayLogsTo) {
        this.fbGatewayLogsTo = fbGatewayLogsTo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
