/*
 * Tests the resident's house list screen against a stub server with one signed-in user. open
 * builds the screen and waits for the apartment's group to appear, house finds a row by its room
 * text, and apply and storedHouses call the user API directly to add a pending application and to
 * read back what the server holds. Tests seed state through apply before calling open, then drive
 * the rows' buttons and dialogs and check both the screen and the server.
 */
package com.mivilia.ihome.app.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.personalCenter.Residents;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerHouseInfoTo;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class MyApartmentActivityTest {
    /**
     * Room for the extra application; it is in the same apartment as the seeded house, so both
     * houses land in one group.
     */
    private static final String NEW_ROOM = "1栋1单元102室";
    private StubServer server;
    private MyApartmentActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        screen = Robolectric.buildActivity(MyApartmentActivity.class).setup().get();
        // Takes the first RecyclerView found under the pull-to-load view.
        list = Residents.all(screen.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class).get(0);
        // Waiting for the apartment name ensures the group list has loaded before any row is
        // looked for.
        assertTrue(Loopers.idleUntil(() -> Residents.text(list, "兰亭花园") != null));
    }

    /** The house row showing this room. */
    private View house(String room) {
        assertTrue(Loopers.idleUntil(() -> Residents.text(list, room) != null));
        // The row is the parent of the matched text view, so id lookups on it find that house's
        // own labels and buttons.
        return (View) Residents.text(list, room).getParent();
    }

    /** A house application for the signed-in user, as the add-house and scan screens send it. */
    private static OwnerHouseTo apply(String room) {
        OwnerHouseParam param = new OwnerHouseParam();
        param.setOwnerSid(Residents.ZHANG);
        param.setApartmentSid("APT-LANTING");
        param.setApartmentName("兰亭花园");
        param.setRoomNo(room);
        // Waits on the API callback through Residents.reply and returns the created house; the
        // scan test later verifies that house by its sid.
        return Residents.<MessageTo<OwnerHouseTo>>reply(cb -> ApiClient.create(UserApi.class).apply(param, cb)).getData();
    }

    private static List<OwnerHouseInfoTo> storedHouses() {
        return Residents.<MessageTo<List<OwnerHouseInfoTo>>>reply(cb -> ApiClient.create(UserApi.class).findOwnerHouse(Residents.ZHANG, cb)).getData();
    }

    @Test
    public void housesShowUnderTheirApartmentWithTheirMembers() {
        open();
        View row = house("1栋1单元101室");
        assertEquals("兰亭物业服务中心", ((TextView) row.findViewById(R.id.text_property_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_house_member).getVisibility());

        row.findViewById(R.id.text_house_member).performClick();
        // The members dialog fills asynchronously, so the wait checks both that a dialog exists
        // and that the expected member's name is in it.
        assertTrue(Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && Residents.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张伟") != null));
    }

    @Test
    public void aScannedHouseCodeShowsTheVerifiedHouseInItsGroup() {
        OwnerHouseTo pending = apply(NEW_ROOM);
        open();
        View row = house(NEW_ROOM);
        assertEquals("待审核", ((TextView) row.findViewById(R.id.text_status)).getText().toString());
        // Camera permission is granted before the click, since the test expects the click to start
        // the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        row.findViewById(R.id.btn_verify_code).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertTrue(scan.getComponent().getClassName().endsWith("CaptureActivity"));

        // The house is verified on the server, and the local copy gets verification tag 2 before
        // it is passed back as the scan result.
        assertTrue(StubServer.verifyHouse(pending.getHouseSid()));
        pending.setVerificationTag(2);
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("OwnerHouseTo", pending));

        assertTrue(Loopers.idleUntil(() -> house(NEW_ROOM).findViewById(R.id.text_status).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, house(NEW_ROOM).findViewById(R.id.text_house_out).getVisibility());
        // one group, two houses: no empty group for the scanned house
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, ((android.view.ViewGroup) house(NEW_ROOM).getParent()).getChildCount());
    }

    @Test
    public void aWithdrawnApplicationAndAMovedOutHouseAreGoneAndTheLastCloses() {
        apply(NEW_ROOM);
        open();
        house(NEW_ROOM).findViewById(R.id.btn_cancel_review).performClick();
        // Withdrawing asks for confirmation in a dialog; afterwards the row is gone and the server
        // keeps only the seeded house.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Loopers.idleUntil(() -> Residents.text(list, NEW_ROOM) == null));
        assertEquals(1, storedHouses().size());

        house("1栋1单元101室").findViewById(R.id.text_house_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Moving out of the last remaining house must finish the screen with RESULT_OK and leave
        // the server holding no houses.
        assertTrue(Loopers.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(storedHouses().isEmpty());
    }
}
