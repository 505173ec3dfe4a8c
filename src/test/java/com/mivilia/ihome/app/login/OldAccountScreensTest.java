/*
 * Drives the older registration and password-reset screens end to end against a StubServer that
 * each test starts fresh and tearDown stops after Screens.reset(). The Screens helpers start
 * activities, type into fields, click, and follow each launched screen. The outcome is then
 * checked on the stub server: the requests it saw, the SMS codes it issued, the user sid and info
 * it stored, and whether a password works. Apartment choice is checked through
 * ApartmentListActivity, reached either from the register screen's result request or by opening it
 * directly with a value extra.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.position.ApartmentListActivity;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older generation: registration and reset in two steps with the apartment chosen first. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {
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

    @Test
    public void apartmentListPicksTheNearestApartment() {
        // Location permissions are granted before the register screen starts, so the apartment
        // list can run its location lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        RegisterOneActivity one = Screens.start(RegisterOneActivity.class);
        Screens.click(one, R.id.tv_apartment);
        // The apartment field starts the list for a result, and that same request intent is used
        // below to build the list screen directly.
        Intent request = shadowOf(one).getNextStartedActivityForResult().intent;
        assertEquals("15", request.getStringExtra("value"));

        ApartmentListActivity list = Screens.start(ApartmentListActivity.class, request);
        ListView rows = list.findViewById(android.R.id.list);
        // The count includes the unselectable header that PullToRefreshListView puts in front of
        // the rows.
        assertTrue(Loopers.idleUntil(() -> rows.getAdapter().getCount() == 4));
        // pulling the list's end up asks for more, which keeps the rows, and a second pull asks again
        PullToRefreshListView pull = list.findViewById(R.id.lv_PullToRefreshListView);
        for (int pulls = 1; pulls <= 2; pulls++) {
            // The request count is taken before each pull, so the first request the pull causes
            // sits at index asked.
            int asked = StubServer.requests().size();
            // A press at y 400 and a release at y 100 make a 300-pixel upward drag, which is the
            // pull at the list's end.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
            assertTrue(Loopers.idleUntil(() -> StubServer.requests().size() > asked));
            assertTrue(StubServer.requests().get(asked).endsWith("/apartment/findApartmentByLocation"));
            assertEquals(4, rows.getAdapter().getCount());
        }
        // Position 1 is the first real row, because position 0 is the header.
        Screens.clickRow(rows, 1);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Picking a row stores the apartment name in ApartmentInfoHelper as well as finishing the
        // screen with RESULT_OK.
        assertEquals("兰亭花园", ApartmentInfoHelper.getInstance(list).getApartmentName());
    }

    @Test
    public void registrationChecksTheCodeAndRegistersWithTheRoom() throws Exception {
        Screens.inApartment("悦海");
        RegisterOneActivity one = Screens.start(RegisterOneActivity.class);
        Screens.type(one, R.id.et_phones, "13512345678");
        Screens.type(one, R.id.et_password, "oldpass1");
        Screens.click(one, R.id.btn_next_step);

        RegisterTwoActivity two = Screens.follow(RegisterTwoActivity.class);
        // The code typed is always wrong: if the SMS code sent was "0000" it types "1111",
        // otherwise "0000". This forces the refusal toast before the real code is typed.
        Screens.type(two, R.id.et_verify_code, "0000".equals(StubServer.lastSmsCode("13512345678")) ? "1111" : "0000");
        Screens.click(two, R.id.btn_verify_login);
        Screens.assertToast("验证码似乎有问题，请检查您输入的验证码是否正确");
        Screens.type(two, R.id.et_verify_code, StubServer.lastSmsCode("13512345678"));
        Screens.click(two, R.id.btn_verify_login);

        RegisterLoginActivity last = Screens.follow(RegisterLoginActivity.class);
        Screens.type(last, R.id.et_nickname, "小王");
        Screens.type(last, R.id.et_building_no, "3");
        Screens.type(last, R.id.et_room, "502");
        Screens.click(last, R.id.btn_nextStep);

        Screens.awaitStarted(MainActivity.class);
        String sid = StubServer.userSid("13512345678");
        assertNotNull(sid);
        // The building number "3" and room "502" typed separately come back from the user info as
        // one combined room string.
        assertEquals("3栋502室", Screens.userInfo(sid).get("houseList").get(0).get("roomNo").asText());
        // The password typed on the first screen is the one the finished account accepts.
        assertTrue(Screens.passwordWorks("13512345678", "oldpass1"));
    }

    @Test
    public void resetRefusesAPatternForTheCodeSetsTheNewPasswordAndRemembersTheApartment() throws Exception {
        Screens.inApartment("兰亭");
        ResetPasswordActivity reset = Screens.start(ResetPasswordActivity.class);
        Screens.type(reset, R.id.et_phone_num, "13800000001");
        Screens.click(reset, R.id.btn_reset);

        ResetLoginActivity login = Screens.follow(ResetLoginActivity.class);
        // ".*" would match any code if it were treated as a pattern, so refusing it shows the code
        // is compared literally.
        Screens.type(login, R.id.et_verify_code, ".*");
        Screens.type(login, R.id.et_newpwd, "resetpw1");
        Screens.click(login, R.id.btn_reset_login);
        Screens.assertToast("验证码似乎有问题，请检查您输入的验证码是否正确");
        Screens.type(login, R.id.et_verify_code, StubServer.lastSmsCode("13800000001"));
        Screens.type(login, R.id.et_newpwd, "resetpw1");
        Screens.click(login, R.id.btn_reset_login);

        Screens.awaitStarted(MainActivity.class);
        assertTrue(Screens.passwordWorks("13800000001", "resetpw1"));
        // Opening the list with value "9" shows the single apartment remembered from the reset
        // sign-in, and this layout's list has the id lv_list.
        ApartmentListActivity lived = Screens.start(ApartmentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApartmentListActivity.class).putExtra("value", "9"));
        ListView rows = lived.findViewById(R.id.lv_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("兰亭花园", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text_apartment)).getText());
    }

    @Test
    public void resetTakesAMobileNumberStartingWith199() throws Exception {
        // The number is first signed in by SMS, so an account exists for the reset to find.
        Screens.signedInBySms("19912345678");
        Screens.inApartment("兰亭");
        ResetPasswordActivity reset = Screens.start(ResetPasswordActivity.class);
        Screens.type(reset, R.id.et_phone_num, "19912345678");
        Screens.click(reset, R.id.btn_reset);

        // The number typed is handed to the next screen unchanged in the PhoneNumber extra.
        assertEquals("19912345678", Screens.awaitStarted(ResetLoginActivity.class).getStringExtra("PhoneNumber"));
    }
}
