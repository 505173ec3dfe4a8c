/*
 * Serializable holder for one device's name, numeric uid, owner sid and phone, with plain getters
 * and setters; the fields are public too, so callers can also read and write them directly.
 */
package com.mivilia.ihome.app.IntelligentMeow;

import java.io.Serializable;

public class Equipment_Detailed_InfoTo implements Serializable {
    public String name;
    public long deviceUid;
    public String ownerSid;
    public String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(long deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getOwnerSid() {
        return ownerSid;
    }

    public void setOwnerSid(String ownerSid) {
        this.ownerSid = ownerSid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
