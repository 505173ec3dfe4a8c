// Stand-in for the Baidu location SDK (not served by any registry): the device's locator. A
// started client reports one position, read from the string resources location_latitude and
// location_longitude, to its listeners on the main thread; start() and requestLocation() each ask
// for one report, and stop() drops a report not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static int reportCount;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private boolean reportPending;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportPending = false;
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(setting("location_latitude"),
                    setting("location_longitude"), String.valueOf(++reportCount));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    private double setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return Double.parseDouble(context.getString(id));
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is stored but never read, so coordinate type, GPS and notify settings change
     * nothing here, unlike the real client.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestReport();
    }

    public void requestLocation() {
        if (started) {
            requestReport();
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
        reportPending = false;
    }

    private void requestReport() {
        if (!reportPending) {
            reportPending = true;
            mainHandler.post(report);
        }
    }
}
