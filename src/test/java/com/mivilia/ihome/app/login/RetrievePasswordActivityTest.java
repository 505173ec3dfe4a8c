/*
 * Exercises the password-retrieval screen against a StubServer started before each test. One test
 * types a phone, waits for the server to record an SMS code, and submits that code with a new
 * password. It then checks that the main screen opens, the stored user is logged in, and only the
 * new password is accepted. The other test submits with no code and expects the refusal toast.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {
    private static final String PHONE = "13800000002";
    private StubServer server;
    private RetrievePasswordActivity retrieve;

    @Before
    public void setUp() {
        server = StubServer.start();
        retrieve = Screens.start(RetrievePasswordActivity.class);
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    @Test
    public void aValidPhoneGetsACodeAndTheNewPasswordLogsIn() throws Exception {
        Screens.type(retrieve, R.id.edit_phone, PHONE);
        Screens.click(retrieve, R.id.btn_send_code);
        // The code exists only once the asynchronous send request reaches the server, so the
        // loopers idle until StubServer has recorded a code for this phone before the field is
        // filled.
        assertTrue(Loopers.idleUntil(() -> StubServer.lastSmsCode(PHONE) != null));
        Screens.type(retrieve, R.id.edit_verify_code, StubServer.lastSmsCode(PHONE));
        Screens.type(retrieve, R.id.edit_new_password, "newpass66");
        Screens.click(retrieve, R.id.btn_submit);

        Screens.awaitStarted(MainActivity.class);
        assertTrue(UserInfoHelper.getInstance(retrieve).isLogin());
        assertTrue(Screens.passwordWorks(PHONE, "newpass66"));
        // UserLoginActivityTest logs this same phone in with ihome2024, so its refusal here shows
        // the reset replaced the old password.
        assertFalse(Screens.passwordWorks(PHONE, "ihome2024"));
    }

    @Test
    public void anEmptyCodeIsRefused() {
        Screens.type(retrieve, R.id.edit_phone, PHONE);
        Screens.type(retrieve, R.id.edit_new_password, "newpass66");
        Screens.click(retrieve, R.id.btn_submit);

        Screens.assertToast("输入正确验证码");
    }
}
