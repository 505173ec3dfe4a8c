// Stand-in for the Baidu location SDK (not served by any registry): one located position.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String locationID;

    /**
     * Package-private in this stub, while the real BDLocation has a public constructor.
     */
    BDLocation(double latitude, double longitude, String locationID) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationID = locationID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationID() {
        return locationID;
    }
}
