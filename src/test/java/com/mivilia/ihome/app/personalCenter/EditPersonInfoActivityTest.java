/*
 * Tests the profile editor for the signed-in resident ZHANG against StubServer. Stored fields
 * load, and edits plus labels picked on the label screen are saved and shown the next time the
 * editor opens. An empty nickname is refused. A head picture from the album or the camera is
 * uploaded and becomes the user's image. The label and picture screens never really run: the test
 * takes the intent the editor started and hands back a result with receiveResult, so only the
 * editor's side of each exchange is exercised.
 */
package com.mivilia.ihome.app.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPersonInfoActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the "我的" tab opens it: the own sid, for a result. */
    private EditPersonInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPersonInfoActivity.class).putExtra("ownerSid", Residents.ZHANG);
        EditPersonInfoActivity screen = Robolectric.buildActivity(EditPersonInfoActivity.class, intent).setup().get();
        EditText nickname = screen.findViewById(R.id.edit_nickname);
        // The fields fill only after the profile reply arrives, so a non-empty nickname marks the
        // screen as loaded and callers may then read any field.
        assertTrue(Loopers.idleUntil(() -> nickname.length() > 0));
        return screen;
    }

    @Test
    public void nicknameSignatureAndLabelsAreStoredAndShownNextTime() {
        EditPersonInfoActivity screen = open();
        assertEquals("张伟", ((EditText) screen.findViewById(R.id.edit_nickname)).getText().toString());
        assertEquals("工程师", ((TextView) screen.findViewById(R.id.text_job)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_nickname)).setText("老张");
        ((EditText) screen.findViewById(R.id.edit_signature)).setText("早睡早起");
        screen.findViewById(R.id.text_job).performClick();
        // The job label screen gets value 1, while the hobby one below gets no value extra at all,
        // so the two kinds of label are told apart by that extra.
        Intent label = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, label.getIntExtra("value", 0));
        // Passing the result straight back to the editor replaces running the label screen; the
        // chosen label travels in the label extra.
        shadowOf(screen).receiveResult(label, Activity.RESULT_OK, new Intent().putExtra("label", "设计师"));
        screen.findViewById(R.id.text_hobby).performClick();
        label = shadowOf(screen).getNextStartedActivity();
        assertFalse(label.hasExtra("value"));
        shadowOf(screen).receiveResult(label, Activity.RESULT_OK, new Intent().putExtra("label", "跑步"));
        // Saving is a menu action, not a view, hence clickMenuItem.
        shadowOf(screen).clickMenuItem(R.id.btn_save);

        assertTrue(Loopers.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A fresh instance loads again from the server, so matching values prove the edits were
        // stored, not just kept in the old screen's views.
        EditPersonInfoActivity again = open();
        assertEquals("老张", ((EditText) again.findViewById(R.id.edit_nickname)).getText().toString());
        assertEquals("早睡早起", ((EditText) again.findViewById(R.id.edit_signature)).getText().toString());
        assertEquals("设计师", ((TextView) again.findViewById(R.id.text_job)).getText().toString());
        assertEquals("跑步", ((TextView) again.findViewById(R.id.text_hobby)).getText().toString());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        EditPersonInfoActivity screen = open();
        ((EditText) screen.findViewById(R.id.edit_nickname)).setText("  ");
        shadowOf(screen).clickMenuItem(R.id.btn_save);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aHeadImageFromTheAlbumIsUploadedAndBecomesTheUsersImage() throws Exception {
        // Must run before picture(), so Environment.getExternalStorageDirectory points at a
        // mounted directory when the file is written and when the editor handles it.
        Residents.deviceStorage();
        EditPersonInfoActivity screen = open();
        screen.findViewById(R.id.image_head).performClick();
        // Clicking the head shows a dialog; its album button starts the system content picker,
        // which is checked by its action.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Residents.picture("head.png"))));

        UserInfoHelper users = UserInfoHelper.getInstance(screen);
        // Right after the result the image is still the seeded avatar name, so the key changes
        // only once the upload answers, not when the picture is picked.
        assertEquals("avatar_zhang.png", users.getUserInfoTo().getImage());
        // The server's key starts with user_; waiting for it covers the upload's round trip.
        assertTrue(Loopers.idleUntil(() -> users.getUserInfoTo().getImage().startsWith("user_")));
        String image = users.getUserInfoTo().getImage();
        // The server must hold a file under exactly that key.
        assertNotNull(StubServer.file(image));
        // Leaving with back still reports RESULT_OK, so the caller learns of the new picture
        // without a save.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aCameraPhotoIsUploadedToo() throws Exception {
        Residents.deviceStorage();
        EditPersonInfoActivity screen = open();
        screen.findViewById(R.id.image_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The camera is told where to write through EXTRA_OUTPUT, a content URI of the app's own
        // provider; for a URI path /upload/a.jpg the copy below lands at external storage/a.jpg,
        // the prefix being cut by its length.
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mivilia.ihome.provider", output.getAuthority());
        // the camera writes where the provider's "upload" path points: external storage
        java.nio.file.Files.copy(Residents.picture("shot.png").toPath(), new java.io.File(
                android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/upload/".length())).toPath());

        // With null data, the editor has to read the photo from the output URI it chose itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        UserInfoHelper users = UserInfoHelper.getInstance(screen);
        assertTrue(Loopers.idleUntil(() -> users.getUserInfoTo().getImage().startsWith("user_")));
    }
}
