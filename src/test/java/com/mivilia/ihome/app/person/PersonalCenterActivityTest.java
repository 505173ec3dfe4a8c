/*
 * Checks the personal center screen with ZHANG signed in. setUp opens it and waits until the phone
 * field is filled. One test edits the nickname and leaves the screen; the other picks a head image
 * from the album. Both read the user back from the stub server through stored(), so the assertions
 * see the server's copy as well as the local one.
 */
package com.mivilia.ihome.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.UserApi;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.personalCenter.Residents;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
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



@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
    private StubServer server;
    private PersonalCenterActivity screen;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
        // Waiting for the phone text makes sure the user info is bound before any test touches the
        // fields.
        screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView phone = screen.findViewById(R.id.tv_phone);
        assertTrue(Loopers.idleUntil(() -> phone.length() > 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Residents.reply turns the callback-style findUserInfo call into a returned MessageTo, and
     * getData yields the user held under Residents.ZHANG.
     */
    private static UserInfoTo stored() {
        return Residents.<MessageTo<UserInfoTo>>reply(cb -> ApiClient.create(UserApi.class).findUserInfo(Residents.ZHANG, cb)).getData();
    }

    @Test
    public void theOwnerIsShownAndANewNameIsStoredOnLeaving() {
        assertEquals(Residents.ZHANG_PHONE, ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        EditText name = screen.findViewById(R.id.tv_nickname);
        assertEquals("张伟", name.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_verified).getVisibility());

        name.setText("张大伟");
        // Leaving through back is what saves the new nickname; it is checked first in the local
        // UserInfoHelper and then on the server.
        screen.onBackPressed();

        assertTrue(Loopers.idleUntil(() -> "张大伟".equals(UserInfoHelper.getInstance(screen).getUserInfoTo().getFamilyName())));
        assertEquals("张大伟", stored().getFamilyName());
    }

    @Test
    public void aHeadImageFromTheAlbumIsUploadedAndStored() throws Exception {
        // Device storage is prepared and both storage permissions are granted before the album
        // flow starts.
        Residents.deviceStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.headImage).performClick();
        // The head image click opens a dialog, and its album button must start an activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertNotNull(album);

        // The album's result is a file URI to a picture written by Residents.picture.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Residents.picture("me.png"))));

        // The upload is proven by the recorded request. The stored image name must then start with
        // user_, and the stub server must hold a file under that name.
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /user/updateOwnerIcon")));
        String image = stored().getImage();
        assertTrue(image, image.startsWith("user_"));
        assertNotNull(StubServer.file(image));
    }
}
