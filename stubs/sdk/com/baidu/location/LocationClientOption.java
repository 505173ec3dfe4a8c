// Stand-in for the Baidu location SDK (not served by any registry): how the client locates.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /**
         * Only one mode here; the real enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    private String coorType;
    private LocationMode locationMode;
    private boolean openGps;
    private boolean locationNotify;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }
}
