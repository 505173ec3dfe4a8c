/*
 * Filters a set of runtime permissions down to those not yet granted, so a caller can pass the
 * result straight to a permission request. All methods are static.
 */
package com.mivilia.ihome.app.door;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Which runtime permissions the app still has to ask for.
 */
public class CheckPermissionUtils {

    /**
     * Private, so no instance is ever made.
     */
    private CheckPermissionUtils() {
    }

    /**
     * True when the permission is not granted yet.
     */
    public static boolean isNeedAddPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions of the list that are not granted yet, in the list's order.
     */
    public static String[] getNeededPermission(Context context, String[] permissions) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (isNeedAddPermission(context, permission)) {
                needed.add(permission);
            }
        }
        // Returns an empty array, not null, when every permission is already granted.
        return needed.toArray(new String[0]);
    }
}
