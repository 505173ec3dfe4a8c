/*
 * Robolectric tests of the personal-center tab: its header and shortcut grid, the settings
 * dialog's entries, logging out followed by a second user's login in the same process, and the
 * update check. startOnPersonTab must run first: it keeps the controller and the activity in
 * fields, waits for the life tab's 8 menus, then taps the third tab and waits for its grid.
 * setting opens the settings dialog through btn_set and clicks one item in the latest dialog, so
 * each call opens the dialog afresh.
 */
package com.mivilia.ihome.app.home;

import static com.mivilia.ihome.app.home.HomeTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {
    /**
     * Granted by the logout and update tests, in one case before the screen starts and in the
     * other after it.
     */
    private static final String STORAGE_AND_PHONE[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private StubServer server;
    private Application app;
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        HomeTesting.resetSingletons();
        SignIn.zhang();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DMVPhoneModel.exit();
        HomeTesting.resetSingletons();
    }

    /** Starts the main screen, lets the life tab load the apartment's menus, then opens "我的". */
    private void startOnPersonTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        GridView fun = main.findViewById(R.id.grid_view);
        assertTrue(Loopers.idleUntil(() -> fun.getAdapter().getCount() == 8));
        main.findViewById(R.id.layout_item_03).performClick();
        // The result is not asserted; a missing gv_home shows up as a failure in the test's next
        // step instead.
        Loopers.idleUntil(() -> main.findViewById(R.id.gv_home) != null);
    }

    private void setting(int item) {
        main.findViewById(R.id.btn_set).performClick();
        // The latest dialog is the one btn_set just opened; if the item is not in it, findViewById
        // returns null and performClick throws.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    @Test
    public void headerShowsTheOwnerAndEveryShortcutOpensItsScreen() {
        // Set before the screen starts, so the tab runs with location permitted and the GPS
        // provider enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startOnPersonTab();
        GridView grid = main.findViewById(R.id.gv_home);
        // the header as the grid shows it: its first child, laid out with the owner's texts
        assertTrue(Loopers.idleUntil(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.text_person_sign) != null));
        android.view.View head = grid.getChildAt(0);
        TextView sign = head.findViewById(R.id.text_person_sign);
        assertTrue(Loopers.idleUntil(() -> "热爱生活，热爱兰亭".contentEquals(sign.getText())));
        TextView room = head.findViewById(R.id.text_apartment_room);
        assertEquals("兰亭花园・1栋1单元101室", room.getText().toString());
        // The room line must be visible and laid out with a non-zero height, not merely hold the
        // right text.
        assertTrue(room.isShown() && room.getHeight() > 0);
        assertEquals("张伟", ((TextView) main.findViewById(R.id.text_nick_name)).getText().toString());
        // the first row of shortcuts starts below the header, not over it
        assertTrue(Loopers.idleUntil(() -> grid.getChildCount() > 3 && grid.getChildAt(3).getTop() >= head.getBottom()));

        String[] screens = {"IntelligentMeow_Activity", "MyApartmentActivity", "MyEntranceCardActivity", "MyRepairActivity",
                "ExpressActivity", "MyGuestActivity", "TicketTableActivity", "MyOrderTabActivity", "MyHomeActiveListActivity"};
        // the header takes the first row's three cells
        assertEquals(3 + screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Positions are offset by the three header cells: position 3 opens the first screen
            // and position 11 the ninth and last.
            grid.performItemClick(null, 3 + i, i);
            assertNotNull(screens[i], started(screens[i]));
        }
    }

    @Test
    public void settingsOpenTheirScreens() {
        startOnPersonTab();
        int[] items = {R.id.text_change_phone_number, R.id.text_change_password, R.id.text_share_qr_code, R.id.text_about_our, R.id.text_feedback};
        String[] screens = {"ChangePhoneNumberActivity", "ChangePasswordActivity", "QrCodeShareActivity", "AboutActivity", "FeedBackActivity"};
        for (int i = 0; i < items.length; i++) {
            setting(items[i]);
            assertNotNull(screens[i], started(screens[i]));
        }
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReturnsToLogin() {
        shadowOf(app).grantPermissions(STORAGE_AND_PHONE);
        startOnPersonTab();
        // Device registration is awaited first, so the later check that the device is gone shows
        // that logout removed it.
        assertTrue(Loopers.idleUntil(() -> StubServer.device(HomeTesting.USER) != null));

        setting(R.id.text_login_out);

        assertNotNull(started("MobileLoginActivity"));
        assertTrue(main.isFinishing());
        assertFalse(UserInfoHelper.getInstance(app).isLogin());
        // the logout went out with the user's sid, so no more pushes go to this device
        assertTrue(Loopers.idleUntil(() -> StubServer.device(HomeTesting.USER) == null));
        assertTrue(StubServer.requests().contains("POST /vendor/logout"));

        // the finished screen goes; the next resident to log in, in the same process, sees their own 我的 tab
        controller.pause().stop().destroy();
        SignIn.as("U-LI", "13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Loopers.idleUntil(() -> main.findViewById(R.id.text_nick_name) != null));
        assertEquals("李娜", ((TextView) main.findViewById(R.id.text_nick_name)).getText().toString());
    }

    @Test
    public void checkUpdateOffersTheServersNewerVersion() {
        startOnPersonTab();
        // Here the permissions are granted after the screen has started, just before the update
        // check.
        shadowOf(app).grantPermissions(STORAGE_AND_PHONE);

        setting(R.id.text_update);

        assertTrue(Loopers.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && d.isShowing();
        }));
        String content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // The dialog must show both the current version and the server's newer version with its
        // note.
        assertTrue(content, content.contains("当前版本号:Ver1.0.0") && content.contains("发现新版本:1.1.0：首页改版"));
    }
}
