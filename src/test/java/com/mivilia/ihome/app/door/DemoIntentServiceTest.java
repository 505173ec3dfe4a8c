/*
 * Delivers a pass-through push message straight to the app's intent service and checks what the
 * service does with it. The payload must come back unchanged as the "hello" extra of the app's own
 * broadcast, and the "programSurvival" preference must be written as false.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixnotia.toppush.core.TopPushIntentService;
import com.ixnotia.toppush.core.TopPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {

    /** A pass-through push woken with no task of the app running is passed on as the app's broadcast. */
    @Test
    public void passThroughPushIsRebroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        TopPushIntentService.deliver(app, DemoIntentService.class, new TopPushMessage("{\"type\":11}", "toppush"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because other components of the application may have
        // broadcast earlier.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.mivilia.ihome.app.door.MY_BROADCAST", last.getAction());
        assertEquals("{\"type\":11}", last.getStringExtra("hello"));
        // The preference is read with a default of true, so the assertion fails if the service
        // never writes it.
        assertEquals(false, app.getSharedPreferences("programSurvival", Context.MODE_PRIVATE).getBoolean("programSurvival", true));
    }
}
