/*
 * Checks the door code screen. Once the code loads from the StubServer, the screen shows six
 * digits and a QR bitmap, and the copy button puts the code on the clipboard after a fixed prefix.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeOpenDoorActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        DoorTesting.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheDoorCodeAndItsQrAndCopiesTheCode() {
        ScanCodeOpenDoorActivity activity = Robolectric.buildActivity(ScanCodeOpenDoorActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.text_code_number);
        // The code arrives asynchronously. matches requires the whole text to be exactly six
        // digits, so an empty or placeholder text keeps the wait going.
        assertTrue(Loopers.idleUntil(() -> code.getText().toString().matches("\\d{6}")));
        // The QR image must be a generated bitmap, not the layout's default drawable.
        assertTrue(((ImageView) activity.findViewById(R.id.app_image_code)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.app_text_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the fixed prefix joined directly to the same code that the screen
        // shows.
        assertEquals("访客通行密码为:" + code.getText(), clipboard.getText().toString());
    }
}
