/*
 * Tests house binding after an SMS sign-in. The screen shows the nearest apartment and takes a
 * room either from the room tree or as a typed building and room for a searched apartment. It
 * needs a host or tenant role, and it saves the house before opening the main screen, or before
 * returning when started from home with value 1. answer drives the picker screens that bind starts
 * for a result. userInfo reads back what the stub server stored for userSid. setUp grants location
 * and storage permissions, signs in and starts the screen; tearDown resets the screens and stops
 * the server.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterSecondActivityTest {
    private StubServer server;
    /**
     * The sid of the user signed in by SMS, used to read that user's saved houses from the stub
     * server.
     */
    private String userSid;
    private RegisterSecondActivity bind;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        userSid = Screens.signedInBySms("13600000000").getSid();
        bind = Screens.start(RegisterSecondActivity.class);
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    private String apartmentShown() {
        return ((TextView) bind.findViewById(R.id.text_apartment)).getText().toString();
    }

    /** Runs the screen that bind started for a result and hands its result back. */
    private <T extends Activity> T answer(Class<T> cls, java.util.function.Consumer<T> choose) {
        // Takes the request bind made; the class check fails the test if bind started a different
        // screen.
        ShadowActivity.IntentForResult request = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        // the start is also kept among the plain starts: take it there too, or awaitStarted finds it before the next start
        assertEquals(request.intent, shadowOf(bind).getNextStartedActivity());
        // The picker is built from the same intent so it sees bind's extras, and choose must leave
        // it finishing.
        T screen = Screens.start(cls, request.intent);
        choose.accept(screen);
        ShadowActivity done = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // The picker's own result code and intent are passed back to bind, as the system would do
        // on finish.
        shadowOf(bind).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
        return screen;
    }

    @Test
    public void nearestApartmentAndAPickedRoomBindTheHouseAndOpenTheMainScreen() throws Exception {
        // The nearest apartment loads in the background, so its name is awaited before any tap.
        assertTrue(Loopers.idleUntil(() -> "兰亭花园".equals(apartmentShown())));
        Screens.click(bind, R.id.text_room_no);
        answer(SelectHouseNoActivity.class, pick -> {
            ListView rooms = pick.findViewById(R.id.list);
            assertTrue(Loopers.idleUntil(() -> rooms.getAdapter().getCount() == 2));
            // Rows 0, 1 and 0 pick building 1, its second unit and the first room, which gives
            // 1栋2单元101室.
            Screens.clickRow(rooms, 0);
            Screens.clickRow(rooms, 1);
            Screens.clickRow(rooms, 0);
        });
        assertEquals("1栋2单元101室", ((TextView) bind.findViewById(R.id.text_room_no)).getText().toString());
        // btn_host picks the host role; without a role the save is refused, as the last test
        // shows.
        Screens.click(bind, R.id.btn_host);
        Screens.click(bind, R.id.btn_next_step);

        Screens.awaitStarted(MainActivity.class);
        // The chosen apartment is remembered on the phone as well as saved with the house.
        assertEquals("APT-LANTING", ApartmentInfoHelper.getInstance(bind).getSid());
        JsonNode house = Screens.userInfo(userSid).get("houseList").get(0);
        assertEquals("1栋2单元101室", house.get("roomNo").asText());
        assertEquals("APT-LANTING", house.get("apartmentSid").asText());
    }

    @Test
    public void aSearchedApartmentTakesTypedBuildingAndRoomAndAnUnknownRoomIsRefused() throws Exception {
        assertTrue(Loopers.idleUntil(() -> "兰亭花园".equals(apartmentShown())));
        Screens.click(bind, R.id.text_apartment);
        answer(SearchApartmentActivity.class, search -> {
            // Tapping the search item opens the text field; typing 悦海 narrows the list to one
            // apartment, whose row is then tapped.
            Screens.click(search, R.id.layout_search_item);
            Screens.type(search, R.id.auto_search, "悦海");
            RecyclerView list = search.findViewById(R.id.recycler_view);
            assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 1));
            Screens.clickRow(list, 0, R.id.layout_item);
        });
        assertEquals("悦海湾", apartmentShown());
        // For the searched apartment, the fields for a typed building and room are shown.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_building_room).getVisibility());
        Screens.click(bind, R.id.btn_tenant);
        Screens.type(bind, R.id.edit_building, "3");
        Screens.type(bind, R.id.edit_room, "1502");
        // Room 1502 in building 3 is refused as unknown, while 502 below is accepted and stored as
        // 3栋502室.
        Screens.click(bind, R.id.btn_next_step);
        Screens.assertToast("房号不存在，请核对后重新填写");

        Screens.type(bind, R.id.edit_room, "502");
        Screens.click(bind, R.id.btn_next_step);
        Screens.awaitStarted(MainActivity.class);
        assertEquals("3栋502室", Screens.userInfo(userSid).get("houseList").get(0).get("roomNo").asText());
    }

    @Test
    public void noRoleIsRefusedAndAHouseAddedFromHomeReturnsToIt() throws Exception {
        assertTrue(Loopers.idleUntil(() -> "兰亭花园".equals(apartmentShown())));
        // No role has been chosen yet, so the save is refused with a toast.
        Screens.click(bind, R.id.btn_next_step);
        Screens.assertToast("选择用户类型");

        // value 1 marks the start from home; the screen then finishes with RESULT_OK instead of
        // opening the main screen.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class).putExtra("value", 1);
        RegisterSecondActivity add = Screens.start(RegisterSecondActivity.class, fromHome);
        assertTrue(Loopers.idleUntil(() -> "兰亭花园".equals(((TextView) add.findViewById(R.id.text_apartment)).getText().toString())));
        ((TextView) add.findViewById(R.id.text_room_no)).setText("2栋1单元601室");
        Screens.click(add, R.id.btn_tenant);
        Screens.click(add, R.id.btn_next_step);

        assertTrue(Loopers.idleUntil(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("2栋1单元601室", Screens.userInfo(userSid).get("houseList").get(0).get("roomNo").asText());
    }
}
