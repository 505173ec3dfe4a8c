// Stand-in for the DoorMaster video-intercom SDK (not served by any registry): a door device.
package com.doormaster.vphone.entity;

public class VideoDeviceEntity {

    public String dev_sn = "";
    public String dev_name = "";
}
