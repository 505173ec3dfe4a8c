/*
 * Robolectric tests that drive the gateway and device screens through their real activities
 * against a StubServer started fresh for each test, with a logged-in user set up by DoorTesting.
 * Each test builds an activity, waits through Loopers.idleUntil for its RecyclerView to fill, lays
 * the list out at a fixed size and compares the visible texts of the rows, in order, with the stub
 * server's data. Moves between screens follow the intent last started: start builds that activity,
 * and controller also returns its ActivityController so the test can drive its lifecycle.
 */
package com.mivilia.ihome.app.IntelligentMeow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed.tool_Fragment;
import com.mivilia.ihome.app.door.DoorTesting;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vendor.IotDeviceParam;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class IntelligentMeowTest {

    private StubServer server;

    @Before
    public void setUp() {
        // A new stub server per test, stopped in tearDown, so requests and stored changes from one
        // test do not reach the next.
        server = StubServer.start();
        DoorTesting.login();
        // These static fields outlive a single test, so they are cleared here before each one.
        IntelligentMeow_Adapter.item_Sn = null;
        IntelligentMeow_Adapter.item_Sid = null;
        IntelligentMeow_Adapter.meow_bool = false;
        tool_Fragment.activities.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gatewaysAndFavouriteDevicesAreListedWithBattery() {
        IntelligentMeow_Activity home = Robolectric.buildActivity(IntelligentMeow_Activity.class).setup().get();
        // The home list needs at least 4 rows before its texts are compared.
        assertEquals("[网关, 客厅网关, 常用设备, 入户门锁, 已锁, 90%]", texts(list(home, 4)).toString());
    }

    @Test
    public void aRecycledDeviceRowShowsAndOpensTheDeviceItIsBoundTo() {
        IotDeviceParam favourite = new IotDeviceParam();
        favourite.setOwnerSid("U-ZHANG");
        favourite.setDeviceUid(102);
        favourite.setFavorite(1);
        favourite.setPush(1);
        AtomicBoolean stored = new AtomicBoolean();
        // Marks device 102 as a favourite through the API first and waits for the success
        // callback, so the home list shows it.
        ApiClient.create(IntelligentMeowApi.class).phoneUpdateSetting(favourite,
                new HttpCallback<MessageTo<String>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void success(MessageTo<String> msg, Response response) {
                        stored.set(true);
                    }
                });
        assertTrue(Loopers.idleUntil(stored::get));
        IntelligentMeow_Activity home = Robolectric.buildActivity(IntelligentMeow_Activity.class).setup().get();
        RecyclerView rows = list(home, 6);

        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(3);
        ((IntelligentMeow_Adapter) rows.getAdapter()).onBindViewHolder(row, 5);
        assertEquals("阳台门磁", ((TextView) row.itemView.findViewById(R.id.im_equipment_name)).getText().toString());
        row.itemView.findViewById(R.id.im_equipment_r).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("阳台门磁", ((Equipment_Detailed_InfoTo) opened.getSerializableExtra("data")).getName());
    }

    @Test
    public void gatewayShowsItsDevicesBatteriesAndLatestOpenings() {
        Activity gateway = openGateway();
        // Only the first 10 texts are compared; rows below them are not checked.
        List<String> rows = texts(list(gateway, 7));
        assertEquals("[控制, 入户门锁, 已锁, 90%, 阳台门磁, 已锁, 45%, 最近开门记录, 入户门锁, 密码开锁]",
                rows.subList(0, 10).toString());
    }

    @Test
    public void deviceSettingsRenameAndDeleteAreStored() {
        Activity gateway = openGateway();
        RecyclerView rows = list(gateway, 5);
        // the second device's row (after a separator) opens that device
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.im_equipment_r).performClick();
        // The controller is kept so that the device screen can be paused, stopped and destroyed
        // later in this test.
        org.robolectric.android.controller.ActivityController<?> detail = controller(gateway);
        Activity device = (Activity) detail.get();
        TextView title = device.findViewById(R.id.text_title);
        assertTrue(Loopers.idleUntil(() -> "已锁".equals(((TextView) device.findViewById(R.id.imc_state)).getText().toString())));
        assertEquals("阳台门磁", title.getText().toString());

        device.findViewById(R.id.imcr_detailed).performClick();
        // The result is not checked; the call only lets pending work on the looper run.
        Loopers.idleUntil(() -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.vDetailed_heavyName).performClick();
        Loopers.idleUntil(() -> false);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.eqh_name)).setText("阳台门");
        rename.findViewById(R.id.eqh_preserved).performClick();
        assertTrue(Loopers.idleUntil(() -> "阳台门".equals(title.getText().toString()) && !rename.isShowing()));

        // favourite on: stored when the screen closes
        device.findViewById(R.id.imc_often).performClick();
        // The favourite is sent to the server only when the screen is destroyed, so the test waits
        // for that request next.
        detail.pause().stop().destroy();
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /intelligentmeow/phoneUpdateSetting")));
        IntelligentMeow_Activity home = Robolectric.buildActivity(IntelligentMeow_Activity.class).setup().get();
        // The renamed device now appears under the favourites, with its new name.
        assertEquals("[网关, 客厅网关, 常用设备, 入户门锁, 已锁, 90%, 阳台门, 已锁, 45%]", texts(list(home, 6)).toString());

        // delete from the home list's device row
        list(home, 6).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.im_equipment_r).performClick();
        Activity again = start(home);
        // the title comes from the row at once; the state only once the device is loaded
        assertTrue(Loopers.idleUntil(() -> "阳台门".equals(((TextView) again.findViewById(R.id.text_title)).getText().toString())
                && "已锁".equals(((TextView) again.findViewById(R.id.imc_state)).getText().toString())));
        again.findViewById(R.id.imcr_detailed).performClick();
        Loopers.idleUntil(() -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.vDetailed_delete).performClick();
        Loopers.idleUntil(() -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.eqd_determine).performClick();
        // A completed delete ends with the home screen being started again.
        assertTrue(Loopers.idleUntil(() -> {
            Intent next = shadowOf(again).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(IntelligentMeow_Activity.class.getName());
        }));
        IntelligentMeow_Activity after = Robolectric.buildActivity(IntelligentMeow_Activity.class).setup().get();
        assertEquals("[网关, 客厅网关, 常用设备, 入户门锁, 已锁, 90%]", texts(list(after, 4)).toString());
    }

    @Test
    public void aPairedDeviceJoinsTheGateway() {
        IntelligentMeow_Activity home = Robolectric.buildActivity(IntelligentMeow_Activity.class).setup().get();
        list(home, 4);
        home.findViewById(R.id.text_right).performClick();
        Activity types = start(home);
        android.widget.GridView grid = types.findViewById(R.id.et_add);
        // The device type picker must offer exactly three types.
        assertTrue(Loopers.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        grid.performItemClick(null, 0, 0);
        assertEquals("智能网关", ((TextView) start(types).findViewById(R.id.text_title)).getText().toString());
        // The second type starts pairing, which loads devices from the server.
        grid.performItemClick(null, 1, 1);
        Activity pairing = start(types);
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("GET /intelligentmeow/phoneDevice")));
        View next = pairing.findViewById(R.id.ima_lower);
        next.performClick();
        // Two taps of the next button step through pairing until the lock step is reached.
        next.performClick();
        assertEquals("智能门锁", ((TextView) pairing.findViewById(R.id.text_title)).getText().toString());
        // the lock's pairing button is pressed while the gateway pairs
        assertTrue(StubServer.deviceJoins("GW-0001", "前门门锁"));
        next.performClick();
        assertEquals(IntelligentMeow_Activity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
        // After pairing, the gateway's device list includes the new device.
        assertTrue(texts(list(openGateway(), 9)).contains("前门门锁"));
    }

    @Test
    public void unlockRecordsAreListedByDayAndFilteredByADay() {
        Equipment_Detailed_InfoTo lock = new Equipment_Detailed_InfoTo();
        lock.setName("入户门锁");
        lock.setDeviceUid(101);
        lock.setOwnerSid("U-ZHANG");
        // Opens the device screen directly with a device passed as the "data" extra, without going
        // through the lists.
        Activity device = Robolectric.buildActivity(com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed.EquipmentDetailed_Activity.class,
                new Intent().putExtra("data", lock)).setup().get();
        assertTrue(Loopers.idleUntil(() -> "已锁".equals(((TextView) device.findViewById(R.id.imc_state)).getText().toString())));
        device.findViewById(R.id.imcr_record).performClick();
        Activity records = start(device);
        List<String> all = texts(list(records, 3));
        // The first row is a day header of the form yyyy-MM-dd.
        assertTrue(all.toString(), all.get(0).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(all.containsAll(java.util.Arrays.asList("密码开锁", "指纹开锁（张伟）")));

        // Today's date, formatted the same way as the day headers.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        shadowOf(records).clickMenuItem(R.id.menu_calendar);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        // Advancing the main looper's clock by two seconds lets posts delayed by up to that much
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(Loopers.idleUntil(() -> !texts(list(records, 0)).contains("指纹开锁（张伟）")));
        for (String t : texts(list(records, 0))) {
            // After filtering, any day header left has to be today's date.
            assertTrue(t, !t.matches("\\d{4}-\\d{2}-\\d{2}") || t.equals(today));
        }
    }

    @Test
    public void gatewayIsSharedWithAPhoneOnce() {
        Activity gateway = openGateway();
        list(gateway, 5);
        gateway.findViewById(R.id.text_right).performClick();
        Activity shares = start(gateway);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(Loopers.idleUntil(() -> shares.findViewById(R.id.text_tip).getVisibility() == View.VISIBLE));
        shares.findViewById(R.id.Share_Button).performClick();
        Activity add = start(shares);
        ((TextView) add.findViewById(R.id.saa_cellphone)).setText("13800000002");
        add.findViewById(R.id.saa_lower).performClick();
        assertTrue(Loopers.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null));
        assertEquals(com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share_add.Share_add_Success_Activity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // A second share to the same number must show a toast and start no screen.
        add.findViewById(R.id.saa_lower).performClick();
        assertTrue(Loopers.idleUntil(() -> "已分享给该手机号".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(add).getNextStartedActivity() == null);

        Activity listed = Robolectric.buildActivity(com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share.Share_Activity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(texts(list(listed, 1)).contains("13800000002"));
    }

    /**
     * Same as start, but returns the controller so the caller can drive the activity's lifecycle.
     */
    static org.robolectric.android.controller.ActivityController<?> controller(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens 智能喵 and taps its gateway, as the user does. */
    private Activity openGateway() {
        IntelligentMeow_Activity home = Robolectric.buildActivity(IntelligentMeow_Activity.class).setup().get();
        RecyclerView rows = list(home, 4);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_gateway_r).performClick();
        return start(home);
    }

    /** Builds the activity the given one started last. */
    static Activity start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's list once it holds at least n rows, laid out. */
    static RecyclerView list(Activity activity, int n) {
        // The RecyclerView is looked up inside the pullLoadMoreRecyclerView view.
        RecyclerView list = DoorTesting.find(activity.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class, null);
        assertTrue(Loopers.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n));
        Loopers.idleUntil(() -> false);
        // A fixed 1080 by 4000 layout makes the list create its rows as child views; only rows
        // laid out in that height are seen by texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The visible non-empty texts of the list's rows, in order. */
    static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped along with everything inside it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            // Empty texts are left out, so blank labels do not shift the expected lists.
            if (!t.isEmpty()) {
                out.add(t);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
