/*
 * Tests the visitor pass flow. Submitting the guest form creates a pass that the card screen shows
 * with a QR image and no plate row. Sharing to a messaging app that is not installed gives a
 * toast. Once the StubServer marks the visitor as arrived, the visitor list shows the new entry at
 * the top. A second test checks that a plate typed without its province is refused before any
 * screen starts.
 */
package com.mivilia.ihome.app.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.door.DoorTesting;
import com.mivilia.ihome.module.visitor.VisitorCardTo;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuestTest {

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

    @Test
    public void visitorPassIsMadeShownAndListedOnceTheVisitorCame() {
        GuestActivity form = Robolectric.buildActivity(GuestActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.guest_name)).setText("王小明");
        form.findViewById(R.id.layout_gender).performClick();
        // The gender dialog is confirmed with its preselected choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // a province picked but no plate typed: the pass has no plate
        form.findViewById(R.id.text_select_provinces).performClick();
        GridView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        // Picks the item at position 4 of the province grid. The next line checks its text.
        provinces.performItemClick(null, 4, 4);
        assertEquals("粤", ((TextView) form.findViewById(R.id.text_select_provinces)).getText().toString());
        form.findViewById(R.id.layout_arrive_time).performClick();
        // The arrival time dialog is confirmed with the time it shows at first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        form.findViewById(R.id.btn_submit).performClick();

        // The pass is created asynchronously, so the test waits for the card screen to be started.
        assertTrue(Loopers.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuestCardActivity.class.getName(), shown.getComponent().getClassName());
        GuestCardActivity card = Robolectric.buildActivity(GuestCardActivity.class, shown).setup().get();
        assertEquals("尊敬的王小明先生", ((TextView) card.findViewById(R.id.guest_name)).getText().toString());
        // Only a province was picked and no plate was typed, so the plate row is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.car_no).getVisibility());
        assertTrue(((ImageView) card.findViewById(R.id.code)).getDrawable() != null);
        assertEquals("兰亭花园", ((TextView) card.findViewById(R.id.apartment_name)).getText().toString());
        // Storage permissions are granted before the share menu is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.text_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
        assertEquals("抱歉，您尚未安装QQ", ShadowToast.getTextOfLatestToast());

        // The created pass travels in the intent's "visitorCardTo" extra, and its card number is
        // what the server marks as arrived.
        VisitorCardTo pass = (VisitorCardTo) shown.getSerializableExtra("visitorCardTo");
        // visitorArrived must report that the server found the card number.
        assertTrue(StubServer.visitorArrived(pass.getCardNo(), "南门"));
        MyGuestActivity mine = Robolectric.buildActivity(MyGuestActivity.class).setup().get();
        RecyclerView list = DoorTesting.find(mine.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class, null);
        // The list holds two entries once loaded, the new visit among them.
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter position 0 is the newest visit. This is why the entry just created is expected
        // there.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王小明先生", ((TextView) newest.findViewById(R.id.text_visitor_name)).getText().toString());
        assertEquals("南门", ((TextView) newest.findViewById(R.id.text_visitor_from)).getText().toString());
        // A visit with no plate shows "--" in place of the plate.
        assertEquals("--", ((TextView) newest.findViewById(R.id.text_visitor_car_no)).getText().toString());
    }

    @Test
    public void aPlateWithoutItsProvinceIsRefused() {
        GuestActivity form = Robolectric.buildActivity(GuestActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.guest_name)).setText("王小明");
        form.findViewById(R.id.layout_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ((TextView) form.findViewById(R.id.edit_car_no)).setText("b12345");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择车牌省份", ShadowToast.getTextOfLatestToast());
        // A refused form starts no activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }
}
