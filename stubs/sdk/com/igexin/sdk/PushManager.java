// Stand-in for the Getui push SDK (not served by any registry): registering with the push service
// gives the installation a client id, kept in the app's preferences, so the same id comes back on
// every start.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_CLIENT_ID)) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** pushService names a custom push service class; null keeps the default one. */
    public void initialize(Context context, Class<?> pushService) {
        // pushService is ignored here, so only the client id is set up. Getui starts that custom
        // service to hold its push connection.
        initialize(context);
    }

    /** The client id, or null before the first initialize. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }
}
