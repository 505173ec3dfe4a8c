/*
 * Robolectric tests of the main screen: landing on the life tab with the apartment's data,
 * switching tabs, a pushed notice delivered before the screen exists, and an auto-login the server
 * refuses. Each test signs in itself and then calls start, which builds MainActivity through
 * setup(); data arrives asynchronously from the StubServer and is awaited with Loopers.idleUntil.
 * setUp grants storage and phone-state permissions before any screen starts, and tearDown stops
 * the server, exits the DMVPhoneModel intercom and resets the statics, so no call session or tab
 * index carries over.
 */
package com.mivilia.ihome.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.doormaster.vphone.inter.DMVPhoneModel;
import com.ixnotia.toppush.core.TopPushIntentService;
import com.ixnotia.toppush.core.TopPushMessage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.door.DemoIntentService;
import com.mivilia.ihome.app.home.fragment.MultiLifeFragment;
import com.mivilia.ihome.app.home.fragment.PersonCenterFragment;
import com.mivilia.ihome.module.system.MenuTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        HomeTesting.resetSingletons();
        // Granted here, before any screen starts, so every test in this class runs with these
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DMVPhoneModel.exit();
        HomeTesting.resetSingletons();
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void loggedInUserLandsOnTheLifeTabWithTheApartmentsData() {
        SignIn.zhang();
        MainActivity main = start();
        GridView grid = main.findViewById(R.id.grid_view);

        // The grid fills asynchronously; 8 is the menu count this test expects for the signed-in
        // apartment, and waiting for it also shows that the tab finished loading.
        assertTrue(Loopers.idleUntil(() -> grid.getAdapter().getCount() == 8));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MultiLifeFragment);
        assertEquals("兰亭花园", ((TextView) main.findViewById(R.id.text_apartment_name)).getText().toString());
        assertEquals("物业报修", ((MenuTo) grid.getAdapter().getItem(0)).getName());
        assertTrue(Loopers.idleUntil(() -> ((TextView) main.findViewById(R.id.text_vertical_rolling)).getText().toString().equals("爱家微社区App新版上线")));
        assertTrue(Loopers.idleUntil(() -> main.<android.support.v7.widget.RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() == 2));
        // auto-login refreshed the user and logged the intercom in; the push device was registered
        assertTrue(Loopers.idleUntil(() -> HomeTesting.PHONE.equals(MainActivity.main_phone)));
        assertTrue(Loopers.idleUntil(() -> StubServer.device(HomeTesting.USER) != null));
        // A true answer and the intercom screen that follows show that auto-login also logged the
        // intercom in; the refused-login test expects false from the same call.
        assertTrue(DMVPhoneModel.incomingCall("SN-GATE", "东门"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(com.mivilia.ihome.app.door.VisualIntercomActivity.class.getName(), call.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchTheirFragments() {
        SignIn.zhang();
        MainActivity main = start();

        main.findViewById(R.id.layout_item_03).performClick();
        // The result is ignored: the call only lets queued work run before the container is read.
        Loopers.idleUntil(() -> true);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof PersonCenterFragment);
        // Once selected, the third tab's label must show exactly this ARGB color.
        assertEquals(0xffe76055, ((TextView) main.findViewById(R.id.home_table_03)).getCurrentTextColor());

        main.findViewById(R.id.layout_item_02).performClick();
        Loopers.idleUntil(() -> true);
        assertEquals("com.mivilia.ihome.app.neighborhood.NeighborhoodFragment",
                main.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getName());
        // publicIndex is static, which is why resetSingletons puts it back to 0; showing the
        // second tab leaves it at 1.
        assertEquals(1, MainActivity.publicIndex);
    }

    @Test
    public void pushedNoticeOpensOnceTheMainScreenStarts() {
        SignIn.zhang();
        // the push client hands the pass-through message on; a payload without isNewOrder (only type 1 sends it)
        TopPushIntentService.deliver(app, DemoIntentService.class, new TopPushMessage("{\"type\":\"3\",\"sid\":\"N-2\"}", "toppush"));
        Loopers.idleUntil(() -> true);
        start();

        // The notice arrived before MainActivity existed, yet its detail screen starts with the
        // payload's sid once the screen starts, and the "data" preference is left as an empty
        // string afterwards.
        Intent notice = HomeTesting.started("NoticeDetailActivity");
        assertNotNull(notice);
        assertEquals("N-2", notice.getStringExtra("sid"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("data", null));
    }

    @Test
    public void refusedAutoLoginReturnsToTheLoginScreen() {
        SignIn.zhang();
        // the account is gone on the server: findUserInfo answers with a refusal and no user
        com.mivilia.common.helper.UserInfoHelper.getInstance(app).getUserInfoTo().setSid("U-GONE");
        com.mivilia.common.helper.UserInfoHelper.getInstance(app).updateUser(
                com.mivilia.common.helper.UserInfoHelper.getInstance(app).getUserInfoTo());
        MainActivity main = start();

        assertTrue(Loopers.idleUntil(main::isFinishing));
        Intent login = shadowOf(main).getNextStartedActivity();
        // Skips other started activities until the login screen; if none matches, login ends as
        // null and the assertNotNull below fails.
        while (login != null && !login.getComponent().getClassName().endsWith("MobileLoginActivity")) {
            login = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(login);
        // After the refused login the intercom is not logged in, so an incoming call is rejected.
        assertFalse(DMVPhoneModel.incomingCall("SN-GATE", "东门"));
    }
}
