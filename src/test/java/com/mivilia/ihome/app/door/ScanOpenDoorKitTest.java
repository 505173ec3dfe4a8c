/*
 * Tests the one-tap opening kit against a simulated door. With cached keys, it scans, finds a door
 * by its address, writes a twelve-byte command, reports true and records the opening. With no
 * cached door nearby, it reports false after its scan runs out and records nothing. Each test
 * registers the kit's receiver before opening and unregisters it at the end. The kit is the
 * singleton that login resets.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanOpenDoorKitTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        DoorTesting.login();
        DoorTesting.bindDoorService();
        shadowOf(DoorTesting.adapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home page's one-tap opening: any door the cached keys open, found by its address. */
    @Test
    public void oneTapOpensTheNearbyDoorOfACachedKey() {
        Application app = RuntimeEnvironment.getApplication();
        LoaderKeyData.getInstance(app);
        // The key cache fills asynchronously. Both keys must be there before opening, or the kit
        // has no door addresses to look for.
        assertTrue(Loopers.idleUntil(() -> LoaderKeyData.getKeyToList().size() == 2));
        List<Boolean> results = new ArrayList<>();
        ScanOpenDoorKit kit = ScanOpenDoorKit.getmInstance(app);
        // Each reported result is added to the list, so the assertion also catches a second
        // report.
        kit.setiDoorStateChange(results::add);
        kit.gattRegisterReceiver();
        // Idles so that the receiver registration, and anything it posts, runs before the opening
        // starts.
        Loopers.idleUntil(() -> false);

        kit.openDoor();
        byte[] command = DoorTesting.doorAnswers("C8:FD:19:00:00:02");
        assertEquals(12, command.length);
        // Only the command's length and its third byte are pinned here.
        assertEquals((byte) 0xC4, command[2]);
        assertEquals("[true]", results.toString());
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /key/recordOpenDoorV2")
                && "".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("record_open_door", "x"))));
        kit.gattUnregisterReceiver();
    }

    /** A scan that finds none of the cached doors ends as a failed opening, and nothing is recorded. */
    @Test
    public void noDoorNearbyReportsAFailedOpening() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> results = new ArrayList<>();
        ScanOpenDoorKit kit = ScanOpenDoorKit.getmInstance(app);
        kit.setiDoorStateChange(results::add);
        kit.gattRegisterReceiver();
        Loopers.idleUntil(() -> false);
        kit.openDoor();
        // Advances the main looper by four seconds of fake time, so the kit's scan can run out
        // without waiting in real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("[false]", results.toString());
        // A failed opening must not post an opening record.
        assertTrue(!StubServer.requests().contains("POST /key/recordOpenDoorV2"));
        kit.gattUnregisterReceiver();
    }
}
