/*
 * Checks the new-style registration screen. setUp types PHONE, asks for a code and waits until the
 * stub server has one, so each test starts with a code already sent. A right code and a valid
 * password create and sign in the account and open the house-binding step. Weak or short passwords
 * and a wrong code are refused with toasts, and no account is made. tearDown resets the screens
 * and stops the server.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterFirstActivityTest {
    private static final String PHONE = "13912345678";
    private StubServer server;
    private RegisterFirstActivity register;

    @Before
    public void setUp() {
        server = StubServer.start();
        register = Screens.start(RegisterFirstActivity.class);
        Screens.type(register, R.id.text_phone, PHONE);
        Screens.click(register, R.id.btn_send);
        assertTrue(Loopers.idleUntil(() -> StubServer.lastSmsCode(PHONE) != null));
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    @Test
    public void newUserRegistersWithCodeAndPasswordThenBindsAHouse() throws Exception {
        Screens.type(register, R.id.edit_verify_code, StubServer.lastSmsCode(PHONE));
        Screens.type(register, R.id.edit_password, "secret88");
        Screens.click(register, R.id.btn_next_step);

        Screens.awaitStarted(RegisterSecondActivity.class);
        UserInfoHelper user = UserInfoHelper.getInstance(register);
        assertTrue(user.isLogin());
        // The signed-in sid matches the one the stub server holds for this phone, so the new
        // account is the one in use.
        assertEquals(StubServer.userSid(PHONE), user.getSid());
        assertTrue(Screens.passwordWorks(PHONE, "secret88"));
    }

    @Test
    public void passwordRulesAndAWrongCodeAreRefused() {
        Screens.type(register, R.id.edit_verify_code, StubServer.lastSmsCode(PHONE));
        Screens.type(register, R.id.edit_password, "123456");
        Screens.click(register, R.id.btn_next_step);
        // 123456 gets its own refusal toast; the five-digit 12345 below gets the general one.
        Screens.assertToast("密码不能为123456");

        Screens.type(register, R.id.edit_password, "12345");
        Screens.click(register, R.id.btn_next_step);
        Screens.assertToast("输入正确密码");

        // The wrong code is picked to differ from the real one, and the password is valid, so only
        // the code fails.
        String wrong = "0000".equals(StubServer.lastSmsCode(PHONE)) ? "1111" : "0000";
        Screens.type(register, R.id.edit_verify_code, wrong);
        Screens.type(register, R.id.edit_password, "secret88");
        Screens.click(register, R.id.btn_next_step);
        Screens.assertToast("验证码错误或已过期");
        // No account exists for the phone after all three refusals.
        assertNull(StubServer.userSid(PHONE));
    }
}
