/*
 * Collects request and result codes, countdown timings, and a global list of open activities
 * together with a helper that removes one entry from it.
 */
package com.mivilia.ihome.app.constant;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public class Constant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final int REG_CODE = 101;
    public static final int MAIN_CODE = 201;
    public static final int HOUSE_CODE = 202;
    public static final int BULK_CODE = 2012;
    public static final int REQUEST_ENABLE_BT = 1;

    public static final int REQUEST_PERMISSION = 1;

    public static final int RESULT_SDCARD = 2;
    public static final int RESULT_CAMERA = 3;

    public static final int RESULT_SERVICE_TYPE_CANCEL = 411;


    /**
     * Ticks every second over 60 seconds, giving 60 ticks.
     */
    public static final long COUNT_DOWN_INTERVAL = 1000;
    public static final long MILLIS_IN_FUTURE = 60000;

    public static final long QR_COUNT_DOWN_INTERVAL = 1000;
    /**
     * 180000 ms is three minutes of one-second ticks.
     */
    public static final int QR_CODE_MILLIS_IN_FUTURE = 180000;

    /**
     * Shared by all callers; entries stay until something removes them.
     */
    public static final ArrayList<Activity> activityArrayList = new ArrayList<>();

    /**
     * Matches by reference (`==`), not `equals`, and removes only the first match; an activity
     * that isn't in the list leaves it unchanged.
     */
    public static void removeThisActivity(Activity activity) {
        for (Iterator<Activity> iterator = activityArrayList.iterator(); iterator.hasNext(); ) {
            Activity act = iterator.next();
            if (act == activity) {
                iterator.remove();
                break;
            }
        }
    }
}
