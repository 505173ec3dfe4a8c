/*
 * Checks that creating the UserAutoLogin singleton for a logged-in user fetches that user again
 * from StubServer and writes the reply into the stored record. The user is signed in and its house
 * list is emptied and saved. Then getInstance is called and the looper idles until the list
 * returns. forgetInstance clears the static instance both before and after each test.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserAutoLoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        forgetInstance();
    }

    @After
    public void tearDown() throws Exception {
        forgetInstance();
        server.stop();
    }

    /** The singleton keeps the user store of the application it first saw; each test has a new application. */
    private static void forgetInstance() throws Exception {
        Field instance = UserAutoLogin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aLoggedInUserIsRefreshedFromTheServer() throws Exception {
        UserInfoHelper user = Screens.signedIn("13800000001", "ihome2024");
        user.getUserInfoTo().setHouseList(null);
        user.updateUser(user.getUserInfoTo());

        UserAutoLogin.getInstance(RuntimeEnvironment.getApplication());

        // Polls the same helper that signedIn returned, so the test passes only if the refresh
        // updates the record shared through UserInfoHelper.
        assertTrue(Loopers.idleUntil(() -> user.getUserInfoTo().getHouseList() != null));
        assertEquals("1栋1单元101室", user.getUserInfoTo().getHouseList().get(0).getRoomNo());
    }
}
