// Stand-in for the TopPush push client (its maker's own, not served by any registry): the service
// an app extends to receive its pushed messages. deliver() is the push channel's side: it hands a
// pass-through message to the app's service.
package com.ixnotia.toppush.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

public abstract class TopPushIntentService extends Service {

    public abstract void onReceivePassThroughMessage(TopPushMessage message);

    public abstract void onNotificationMessageClicked(TopPushMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Creates the app's service (the class its manifest declares) and passes it the message. */
    public static void deliver(Context context, Class<? extends TopPushIntentService> serviceClass,
                               TopPushMessage message) {
        TopPushIntentService service;
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClass), 0);
            service = serviceClass.newInstance();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(serviceClass.getName() + " is not declared in the manifest", e);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + serviceClass.getName(), e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onReceivePassThroughMessage(message);
    }
}
