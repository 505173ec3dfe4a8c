/*
 * Tests the QR scanning screen without a camera. showToCamera() draws a QR code with ZXing into a
 * PNG at the path given by scan_image_path, and scan() then builds CaptureActivity, which works
 * from that file. Because of this, showToCamera must run before scan(). setUp starts a StubServer
 * and stores a bare user holding only the sid U-ZHANG, marked as logged in, with no login call. A
 * house code binds the house and returns it as the activity result. Other text, or a binding the
 * server refuses, only changes the status text and leaves the screen open.
 */
package com.mivilia.ihome.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Only the sid is set. The returned house is expected to take its owner sid from this
        // stored user.
        UserInfoTo user = new UserInfoTo();
        user.setSid("U-ZHANG");
        UserInfoHelper.getInstance(app).updateUser(user);
        UserInfoHelper.getInstance(app).updateLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The camera's stand-in: a QR code of the text, as a PNG where the scan_image_path setting points. */
    private void showToCamera(String text) throws Exception {
        // The code is 300x300 with the UTF-8 character set hint, so the Chinese names in the JSON
        // are encoded intact.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each module of the matrix is copied pixel by pixel: a true module becomes black
                // and a false one becomes white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(app.getExternalFilesDir(null), app.getString(R.string.scan_image_path));
        // mkdirs creates any missing parent folders. FileOutputStream overwrites the file, so a
        // second code in the same test replaces the first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** As RegisterSecondActivity starts it: startActivityForResult(new Intent(this, CaptureActivity.class), 101). */
    private CaptureActivity scan() {
        // setup() runs the lifecycle through resume, so the activity starts reading the file
        // without further calls.
        return Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup().get();
    }

    @Test
    public void aHousesCodeBindsTheHouseAndReturnsIt() throws Exception {
        // The code carries an apartment sid, its name, a room that U-ZHANG has not yet bound, and
        // ownerCategory 0.
        showToCamera("{\"apartmentSid\":\"APT-LANTING\",\"apartmentName\":\"兰亭花园\",\"roomNo\":\"1栋1单元102室\",\"ownerCategory\":0}");
        CaptureActivity capture = scan();

        // Binding needs a server reply, so the test waits for the activity to finish. The
        // apartment and room come from the code, while the owner sid comes from the stored user.
        assertTrue(Loopers.idleUntil(capture::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        OwnerHouseTo house = (OwnerHouseTo) shadowOf(capture).getResultIntent().getSerializableExtra("OwnerHouseTo");
        assertEquals("APT-LANTING", house.getApartmentSid());
        assertEquals("兰亭花园", house.getApartmentName());
        assertEquals("1栋1单元102室", house.getRoomNo());
        assertEquals("U-ZHANG", house.getOwnerSid());
    }

    @Test
    public void otherCodesAndRefusalsKeepTheScreenOpen() throws Exception {
        showToCamera("https://example.org/not-a-house");
        // This rejection is read straight after setup() without idling, so it happens while the
        // screen starts.
        assertEquals("不是房屋认证二维码", ((TextView) scan().findViewById(R.id.text_scan_state)).getText().toString());

        // the seed's 张伟 already has this room
        showToCamera("{\"apartmentSid\":\"APT-LANTING\",\"roomNo\":\"1栋1单元101室\"}");
        CaptureActivity capture = scan();
        TextView state = capture.findViewById(R.id.text_scan_state);
        // The refusal comes back from the server, so this status is waited for. The activity must
        // not finish afterwards.
        assertTrue(Loopers.idleUntil(() -> "您已绑定该房屋".equals(state.getText().toString())));
        assertFalse(capture.isFinishing());
    }
}
