/*
 * Covers the SMS login screen. A code sent to a phone signs the user in, registers a device token
 * and opens the main screen. A wrong code or an empty phone is refused, and the screen's links
 * open password login and the agreement page. setUp starts the stub server and the screen;
 * tearDown resets the screens and stops the server. sendCode types the phone, taps send and waits
 * until the stub server holds a code for that number, which later steps read back.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.home.WebViewActivity;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {
    private StubServer server;
    private MobileLoginActivity login;

    @Before
    public void setUp() {
        server = StubServer.start();
        login = Screens.start(MobileLoginActivity.class);
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    private void sendCode(String phone) {
        Screens.type(login, R.id.text_phone, phone);
        Screens.click(login, R.id.btn_send);
        assertTrue(Loopers.idleUntil(() -> StubServer.lastSmsCode(phone) != null));
    }

    @Test
    public void smsCodeLogsInRegistersTheDeviceAndOpensTheMainScreen() {
        sendCode("13800000001");
        Screens.type(login, R.id.edit_verify_code, StubServer.lastSmsCode("13800000001"));
        // The confirm button must be enabled once the code is typed.
        assertTrue(login.findViewById(R.id.btn_confirm).isEnabled());
        Screens.click(login, R.id.btn_confirm);

        Screens.awaitStarted(MainActivity.class);
        UserInfoHelper user = UserInfoHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(user.isLogin());
        assertEquals("U-ZHANG", user.getSid());
        // The login screen finishes itself after starting the main screen.
        assertTrue(login.isFinishing());
        // The device token arrives in the background after login, so it is awaited rather than
        // read at once.
        assertTrue(Loopers.idleUntil(() -> StubServer.deviceToken("U-ZHANG") != null));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        sendCode("13800000001");
        // The wrong code is whichever of 0000 and 1111 differs from the code sent, so the test
        // never types the real code by chance.
        String wrong = "0000".equals(StubServer.lastSmsCode("13800000001")) ? "1111" : "0000";
        Screens.type(login, R.id.edit_verify_code, wrong);
        Screens.click(login, R.id.btn_confirm);

        Screens.assertToast("验证码错误或已过期");
        assertFalse(UserInfoHelper.getInstance(login).isLogin());
    }

    @Test
    public void anEmptyPhoneGetsNoCode() {
        Screens.click(login, R.id.btn_send);

        Screens.assertToast("请输入正确的手机号码");
        // No request reached the stub server, so the empty phone is refused on the device.
        assertTrue(StubServer.requests().isEmpty());
    }

    @Test
    public void linksOpenPasswordLoginAndTheAgreementOnTheServer() {
        Screens.click(login, R.id.text_password_login);
        Screens.awaitStarted(UserLoginActivity.class);

        Screens.click(login, R.id.text_agree);
        String url = Screens.awaitStarted(WebViewActivity.class).getStringExtra("url");
        // The agreement opens by a URL on the server's base address, and the stub server holds the
        // file it points to.
        assertEquals(login.getString(R.string.server_base_url) + "/files/agreement.html", url);
        assertNotNull(StubServer.file("agreement.html"));
    }
}
