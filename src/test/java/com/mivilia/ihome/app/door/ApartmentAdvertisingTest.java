/*
 * Checks that creating the advertising singleton downloads the apartment's door ad sound into the
 * media cache and saves the splash ads in the default shared preferences. Both results come from
 * the StubServer, which setUp starts before logging in so the login's own requests get answers.
 * tearDown stops it so each test begins with a fresh server.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApartmentAdvertisingTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        DoorTesting.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The door ads of the apartment are kept with their sound downloaded; the splash ads are saved for the start screen. */
    @Test
    public void doorAdsAreLoadedWithTheirSoundAndSplashAdsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance starts the loading as a side effect, so its return value is not kept.
        ApartmentAdvertising.getInstance(app);
        File sound = new File(ApartmentAdvertising.getMediaCacheDirPath() + "ad_door_1.wav");
        byte[] served = StubServer.file("ad_door_1.wav");
        // Both results arrive asynchronously, so the test idles until both are present. A matching
        // length alone would also pass on a file with the wrong content, which is why the bytes
        // are compared after the wait.
        assertTrue(Loopers.idleUntil(() -> sound.length() == served.length
                && !PreferenceManager.getDefaultSharedPreferences(app).getString("loading_splash", "").isEmpty()));
        // The apartment has exactly one door ad, and its image name comes from the server's data.
        assertEquals(1, ApartmentAdvertising.getAdInfoToList().size());
        assertEquals("ad_door_1.png", ApartmentAdvertising.getAdInfoToList().get(0).getAdImage());
        assertArrayEquals(served, Files.readAllBytes(sound.toPath()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("loading_splash", "").contains("ad_splash_1.png"));
    }
}
