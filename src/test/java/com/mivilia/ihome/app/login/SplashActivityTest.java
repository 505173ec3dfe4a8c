/*
 * Checks where the splash screen leads when its countdown ends. A fresh install goes to the SMS
 * login, and a stored login goes to the main screen or to house binding depending on whether it
 * has houses. Being offline, or stopping the screen mid-count, leads nowhere. countDown starts the
 * splash and advances the main looper clock by five seconds so the countdown fires. A cached ad
 * dated today shows an enter button whose click skips the wait.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.library.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    private SplashActivity countDown() {
        SplashActivity splash = Screens.start(SplashActivity.class);
        // idleFor advances the main looper's clock and runs every message due within five seconds
        // at once, without the test sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    @Test
    public void freshInstallLandsOnTheSmsLogin() {
        SplashActivity splash = countDown();

        Screens.awaitStarted(MobileLoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homePressedDuringTheCountdownOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stopping after one second, as pressing home would, must cancel the pending navigation;
        // the further five seconds let anything still pending run, so the null check below proves
        // it was cancelled.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());
    }

    @Test
    public void loggedInUserGoesToTheMainScreenWithAHouseAndToHouseBindingWithout() throws Exception {
        Screens.signedIn("13800000001", "ihome2024");
        countDown();
        Screens.awaitStarted(MainActivity.class);

        // houseList is cleared only on the helper's in-memory record, and the next countdown then
        // routes to RegisterSecondActivity instead of MainActivity.
        Screens.signedIn("13800000001", "ihome2024").getUserInfoTo().setHouseList(null);
        countDown();
        Screens.awaitStarted(RegisterSecondActivity.class);
    }

    @Test
    public void offlineWithoutLoginOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so with no stored login the
        // countdown only shows the network toast.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = countDown();

        assertEquals("请检查网络或稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void cachedSplashAdShowsTheEnterButtonWhichSkipsTheCountdown() {
        // The cached ad list is stored under loading_splash, and its splashDate is today's date in
        // yyyy-MM-dd form, so the entry counts as current.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loading_splash", "[{\"adImage\":\"ad_splash_1.png\",\"splashDate\":\""
                        + DateUtil.getDateString(new Date(), "yyyy-MM-dd") + "\"}]").commit();

        SplashActivity splash = Screens.start(SplashActivity.class);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_enter).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.text_count).getVisibility());
        Screens.click(splash, R.id.btn_enter);
        Screens.awaitStarted(MobileLoginActivity.class);
    }
}
