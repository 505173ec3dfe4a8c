/*
 * Robolectric tests of the life tab inside MainActivity: the function grid and the service row
 * opening their screens, the red dots for messages and notices, changing the apartment through
 * ChangeApartmentActivity, and the coupon hand-out after a door opens. startOnLifeTab builds
 * MainActivity, keeps it in the main field and waits until the grid shows the expected menu count,
 * so each test calls it before touching any view. Server state is arranged either through
 * preferences before the start or through the real API clients, whose callbacks are caught in an
 * AtomicReference and awaited with Loopers.idleUntil.
 */
package com.mivilia.ihome.app.home;

import static com.mivilia.ihome.app.home.HomeTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CouponApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.fragment.MultiLifeFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.coupon.CouponTo;
import com.mivilia.ihome.module.coupon.UserObtainCouponParam;
import com.mivilia.ihome.module.owner.OwnerHouseParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class MultiLifeFragmentTest {
    private StubServer server;
    private Application app;
    private MainActivity main;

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

    /**
     * Every test passes 8, the menu count expected for the signed-in apartment; a different count
     * makes the assertion fail once the wait times out.
     */
    private GridView startOnLifeTab(int funMenus) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid_view);
        assertTrue(Loopers.idleUntil(() -> grid.getAdapter().getCount() == funMenus));
        return grid;
    }

    @Test
    public void gridAndServiceRowOpenTheirScreens() {
        GridView grid = startOnLifeTab(8);
        String[] screens = {"PropertyTableActivity", "PropertyTableActivity", "AppointmentExpressActivity", "VoteListActivity",
                "GuestActivity", "QuickPaymentActivity", "PropertyDynamicActivity", "ScanCodeOpenDoorActivity"};
        for (int i = 0; i < screens.length; i++) {
            // performItemClick with a null view passes only the position and id; started then
            // drains the queue up to the expected screen, so each iteration sees only the start
            // caused by its own click.
            grid.performItemClick(null, i, i);
            Intent intent = started(screens[i]);
            assertNotNull(screens[i], intent);
            if (i == 0) {
                // Positions 0 and 1 both open the table screen; only the first item's categorySid
                // is pinned to the stub data's value.
                assertEquals("C733AA3D-32FA-4F5B-B299-061044661DC0", intent.getStringExtra("categorySid"));
            }
        }

        RecyclerView row = main.findViewById(R.id.horizontal_listView);
        // Waits for four laid-out children, because findViewHolderForAdapterPosition returns null
        // for positions that are not yet bound.
        assertTrue(Loopers.idleUntil(() -> row.getChildCount() == 4));
        String[] services = {"MyRoomProductionActivity", "ShoppingHomeActivity", "ShowCaseActivity", "WebViewActivityHomeService"};
        for (int i = 0; i < services.length; i++) {
            row.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ser_icon).performClick();
            assertNotNull(services[i], started(services[i]));
        }
        // The loop's started call already consumed the fourth service's intent, so it is clicked
        // again to get a fresh intent whose extras are checked; this click is also expected to
        // report the vendor call to the statistics endpoint.
        row.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ser_icon).performClick();
        Intent home = started("WebViewActivityHomeService");
        assertEquals("家政保洁", home.getStringExtra("name"));
        assertEquals(app.getString(R.string.server_base_url) + "/app/APT-LANTING/U-ZHANG/android/ps-home", home.getStringExtra("url"));
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /statistics/callVendorService")));
    }

    @Test
    public void redDotsAndButtonsOpenMessagesAndNotices() {
        // the user last looked at messages and notices long ago: the server counts newer ones
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("APT-LANTINGhome_message", "2000-01-01 00:00:00")
                .putString("APT-LANTINGhome_notice", "2000-01-01 00:00:00").commit();
        startOnLifeTab(8);
        View messageDot = main.findViewById(R.id.home_message_tip);
        View noticeDot = main.findViewById(R.id.home_notice_tip);
        assertTrue(Loopers.idleUntil(() -> messageDot.getVisibility() == View.VISIBLE && noticeDot.getVisibility() == View.VISIBLE));

        main.findViewById(R.id.home_msg).performClick();
        // Opening messages hides its dot at once, before the next screen is checked.
        assertEquals(View.GONE, messageDot.getVisibility());
        assertNotNull(started("MessageActivity"));
        main.findViewById(R.id.home_notice).performClick();
        assertEquals(View.GONE, noticeDot.getVisibility());
        assertNotNull(started("CommunityBulletinActivity"));
        main.findViewById(R.id.text_vertical_rolling).performClick();
        // The rolling text opens the detail of the notice it shows, which carries sid N-3 in the
        // stub data.
        assertEquals("N-3", started("NoticeDetailActivity").getStringExtra("sid"));
    }

    @Test
    public void changingTheApartmentReloadsTheTab() {
        // the user binds a second house (as RegisterSecondActivity does)
        OwnerHouseParam house = new OwnerHouseParam();
        house.setOwnerSid(HomeTesting.USER);
        house.setApartmentSid("APT-YUEHAI");
        house.setApartmentName("悦海湾");
        house.setRoomNo("1栋101室");
        AtomicReference<MessageTo<OwnerHouseTo>> applied = new AtomicReference<>();
        // The second house is bound through the real UserApi before the main screen starts, so the
        // apartment list loaded later has two entries.
        ApiClient.create(UserApi.class).apply(house, new HttpCallback<MessageTo<OwnerHouseTo>>(app) {
            @Override
            public void success(MessageTo<OwnerHouseTo> msg, Response response) {
                applied.set(msg);
            }
        });
        assertTrue(Loopers.idleUntil(() -> applied.get() != null));
        assertEquals(0, applied.get().getSuccess());
        startOnLifeTab(8);

        main.findViewById(R.id.text_apartment_name).performClick();
        // The apartment name starts ChangeApartmentActivity for a result; the test builds that
        // activity itself from the same intent, because Robolectric does not launch it.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChangeApartmentActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ChangeApartmentActivity change = Robolectric.buildActivity(ChangeApartmentActivity.class, forResult.intent).setup().get();
        // The RecyclerView sits inside the pull-to-load view, so it is found by a depth-first
        // search by type.
        RecyclerView list = HomeTesting.find(change.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        // Both the adapter count and the laid-out children must reach 2 before position 1 has a
        // holder to click.
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_item).performClick();
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Feeding RESULT_OK back with the original intent lets MainActivity match it to its
        // request; the tab then reloads for the new apartment, whose grid is expected to have 4
        // menus.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        GridView grid = main.findViewById(R.id.grid_view);
        assertTrue(Loopers.idleUntil(() -> grid.getAdapter().getCount() == 4));
        assertEquals("悦海湾", ((TextView) main.findViewById(R.id.text_apartment_name)).getText().toString());
    }

    @Test
    public void openedDoorHandsOutTheApartmentsCoupons() {
        startOnLifeTab(8);
        MultiLifeFragment life = (MultiLifeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The coupon cache must hold the apartment's two coupons before the door event, so the
        // hand-out has coupons to give.
        assertTrue(Loopers.idleUntil(() -> CouponData.getInstance(app).getCouponToList().size() == 2));

        // the door kit reports a door opened by Bluetooth
        life.openDoorSuccess(true);
        // The hand-out is checked on the server side: once it is done, no coupon is left to obtain
        // for this user and apartment; the dialog's image then opens the ticket screen.
        assertTrue(Loopers.idleUntil(() -> obtainable().size() == 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.image_obtain_coupon).performClick();
        assertNotNull(started("TicketTableActivity"));
    }

    /**
     * Asks CouponApi.obtainableV2 for the test user in the default apartment and waits until the
     * success callback stores msg.getData(); a call that never succeeds, or data that is null,
     * fails the assertion after the wait.
     */
    private List<CouponTo> obtainable() {
        UserObtainCouponParam param = new UserObtainCouponParam();
        param.setUserSid(HomeTesting.USER);
        param.setApartmentSid("APT-LANTING");
        AtomicReference<List<CouponTo>> reply = new AtomicReference<>();
        ApiClient.create(CouponApi.class).obtainableV2(param, new HttpCallback<MessageTo<List<CouponTo>>>(app) {
            @Override
            public void success(MessageTo<List<CouponTo>> msg, Response response) {
                reply.set(msg.getData());
            }
        });
        assertTrue(Loopers.idleUntil(() -> reply.get() != null));
        return reply.get();
    }
}
