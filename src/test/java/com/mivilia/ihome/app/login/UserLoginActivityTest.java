/*
 * Drives the password login screen against StubServer. A right password opens MainActivity and
 * stores the user's sid and the first house's apartment name. An empty or wrong password gives its
 * own toast, and the two links open password retrieval and registration. Each test starts from a
 * fresh activity and server, and tearDown clears the activity list.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    private StubServer server;
    private UserLoginActivity login;

    @Before
    public void setUp() {
        server = StubServer.start();
        login = Screens.start(UserLoginActivity.class);
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    @Test
    public void passwordLogsInAndOpensTheMainScreenWithTheFirstHouse() {
        Screens.type(login, R.id.text_phone, "13800000002");
        Screens.type(login, R.id.text_password, "ihome2024");
        Screens.click(login, R.id.btn_confirm);

        Screens.awaitStarted(MainActivity.class);
        assertEquals("U-LI", UserInfoHelper.getInstance(login).getSid());
        assertEquals("兰亭花园", ApartmentInfoHelper.getInstance(login).getApartmentName());
    }

    @Test
    public void anEmptyPasswordAndAWrongOneAreRefused() {
        Screens.type(login, R.id.text_phone, "13800000002");
        Screens.click(login, R.id.btn_confirm);
        // assertToast must wait for the wrong-password toast, because it comes from a server reply
        // while this earlier toast is still the latest.
        Screens.assertToast("输入正确密码");

        Screens.type(login, R.id.text_password, "wrong-one");
        Screens.click(login, R.id.btn_confirm);
        Screens.assertToast("密码错误");
    }

    @Test
    public void linksOpenPasswordRetrievalAndRegistration() {
        Screens.click(login, R.id.text_forget_password);
        Screens.awaitStarted(RetrievePasswordActivity.class);
        // Both clicks happen on the same login activity, and each awaitStarted takes its started
        // intent off the queue in order.
        Screens.click(login, R.id.btn_register);
        Screens.awaitStarted(RegisterFirstActivity.class);
    }
}
