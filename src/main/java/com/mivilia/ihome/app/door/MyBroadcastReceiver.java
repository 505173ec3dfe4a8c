package com.mivilia.ihome.app.door;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivilia.library.utils.ConfigUtil;

/**
 * Takes the push that DemoIntentService passes on as MY_BROADCAST and stores its "hello" content
 * under "data" in the default preferences, where MainActivity.pushMessage() reads it. The
 * no-argument constructor lets the system create it.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    public MyBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConfigUtil.saveString("data", intent.getStringExtra("hello"));
    }
}
