/*
 * Robolectric test that ChangeServerUtil keeps the app server and the video server apart after
 * initConfig on the test application. It expects no app server before any is set, a return of 0
 * from each setter, and each getter to return only the values given to its own setter.
 */
package com.ixnotia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeServerUtilTest {

    @Test
    public void storesAppAndVideoServersApart() {
        Context context = RuntimeEnvironment.getApplication();
        ChangeServerUtil util = ChangeServerUtil.getInstance();
        util.initConfig(context);
        // A fresh configuration is expected to have no current app server.
        assertNull(util.getCurAppServerIP());

        assertEquals(0, util.setAppServer(new ServerContainer("127.0.0.1", "18080")));
        assertEquals(0, util.setVideoServer(new ServerContainer("127.0.0.2", "5060")));

        assertEquals("127.0.0.1", util.getCurAppServerIP());
        assertEquals("18080", util.getCurAppServerPort());
        assertEquals("127.0.0.2", util.getCurVideoServerIP());
        assertEquals("5060", util.getCurVideoServerPort());
    }
}
