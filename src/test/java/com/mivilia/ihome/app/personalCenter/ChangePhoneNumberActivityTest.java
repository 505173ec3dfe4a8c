/*
 * Drives the phone-number change screen with Robolectric against StubServer, signed in as the
 * resident ZHANG. Each test types into the screen's fields and clicks its buttons. The shared
 * confirm helper reads the SMS code the server recorded for the new number and submits it with the
 * password. It then checks the outcome in three places: the screen's toast and result, the
 * server's phone-to-sid records and the locally stored phone. The wrong-input test checks that
 * neither the screen nor the server changes.
 */
package com.mivilia.ihome.app.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumberActivityTest {
    private static final String NEW_PHONE = "13900000005";
    private StubServer server;
    private ChangePhoneNumberActivity screen;

    /**
     * The server must be running and the user signed in before the activity is built, because
     * setup() takes the screen through create, start and resume in one go.
     */
    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
        screen = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void confirmWithTheSentCode() {
        // A code exists only after the send or resend request has reached the server, so this
        // waits for one instead of reading it at once; null means no code was sent.
        assertTrue(Loopers.idleUntil(() -> StubServer.lastSmsCode(NEW_PHONE) != null));
        ((EditText) screen.findViewById(R.id.edit_verify_code)).setText(StubServer.lastSmsCode(NEW_PHONE));
        ((EditText) screen.findViewById(R.id.text_password)).setText("ihome2024");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Loopers.idleUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server must now map the new number to ZHANG's sid and no longer know the old number,
        // so the number was moved, not copied.
        assertEquals(Residents.ZHANG, StubServer.userSid(NEW_PHONE));
        assertNull(StubServer.userSid(Residents.ZHANG_PHONE));
        assertEquals(NEW_PHONE, UserInfoHelper.getInstance(screen).getPhone());
    }

    @Test
    public void theSentCodeChangesThePhone() {
        ((EditText) screen.findViewById(R.id.text_phone)).setText(NEW_PHONE);
        screen.findViewById(R.id.btn_send).performClick();
        confirmWithTheSentCode();
    }

    @Test
    public void aResentCodeChangesThePhoneToo() {
        ((EditText) screen.findViewById(R.id.text_phone)).setText(NEW_PHONE);
        screen.findViewById(R.id.btn_resend).performClick();
        confirmWithTheSentCode();
    }

    @Test
    public void aWrongNumberOrCodeIsRefused() {
        ((EditText) screen.findViewById(R.id.text_phone)).setText("1380000");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.text_phone)).setText(NEW_PHONE);
        ((EditText) screen.findViewById(R.id.edit_verify_code)).setText("000000");
        ((EditText) screen.findViewById(R.id.text_password)).setText("ihome2024");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Loopers.idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the screen stays open and the old number still belongs to the account.
        assertFalse(screen.isFinishing());
        assertNotNull(StubServer.userSid(Residents.ZHANG_PHONE));
    }
}
