/*
 * Helps send the user to system settings. obtainPhone gives a maker key a caller can branch on,
 * and enterWhiteListSetting opens the app's details page, falling back to the general settings
 * page.
 */
package com.mivilia.ihome.app.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * The phone maker, and the system page where the user lets the app keep running in the background
 * (to receive intercom calls).
 */
public class UWhiteListSetting {

    /**
     * The phone's maker in lower case, e.g. "vivo"; "" when unknown.
     */
    public static String obtainPhone() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /**
     * Opens the system's settings page of this app, where its permissions and background running
     * are allowed.
     */
    public static void enterWhiteListSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the general settings page is missing too, the exception reaches the caller.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
