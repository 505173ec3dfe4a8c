/*
 * Shared helpers for the personal-centre tests. They hold the sids and phones of the two seeded
 * residents and wait for an HttpCallback reply. They find the next started screen by simple class
 * name, search view trees, and mount external storage with small PNGs on it. deviceStorage must
 * run before picture, because picture writes under whatever Environment reports as external
 * storage.
 */
package com.mivilia.ihome.app.personalCenter;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.testing.Loopers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

/** The seed's residents of 兰亭花园 signed in as the login screens leave them, and look-ups for the user-area tests. */
public final class Residents {
    /**
     * The sids are used as ownerSid extras and compared with StubServer's phone records; each
     * phone is the number StubServer.userSid maps to that sid at the start of a test.
     */
    public static final String ZHANG = "U-ZHANG";
    public static final String ZHANG_PHONE = "13800000001";
    public static final String LI = "U-LI";
    public static final String LI_PHONE = "13800000002";

    private Residents() {
    }

    /** The reply of a call made through the stand-in, once it is in. */
    public static <T> T reply(java.util.function.Consumer<HttpCallback<T>> call) {
        // Only success is overridden; if the call fails, or succeeds with null, no value appears
        // and the test fails on the assertion once idleUntil returns false.
        AtomicReference<T> reply = new AtomicReference<>();
        call.accept(new HttpCallback<T>() {
            @Override
            public void success(T t, Response response) {
                reply.set(t);
            }
        });
        assertTrue(Loopers.idleUntil(() -> reply.get() != null));
        return reply.get();
    }

    /** The next screen the app started whose class name ends with the given name (earlier ones are skipped). */
    public static Intent started(String simpleName) {
        Intent intent;
        // Each call consumes intents from the application's queue, skipped ones included; null
        // means the queue ran dry without a match.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Matching on "." plus the name keeps MyPostActivity from matching a class such as
            // OtherMyPostActivity; intents with no component are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("." + simpleName)) {
                return intent;
            }
        }
        return null;
    }

    /** Views of this type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: root first, then each child's subtree in child order, so results follow
        // layout order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text view under root showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            // contentEquals compares characters only, so styled text with the same characters
            // matches too; the first match in layout order wins.
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** Mounted external storage at a device's path (/storage/emulated/0), where the screens keep picked pictures. */
    public static void deviceStorage() {
        // The directory is kept under the app's cache directory, so nothing is written outside the
        // test application's own files.
        java.nio.file.Path dir = RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("storage/emulated/0");
        dir.toFile().mkdirs();
        // Both the directory and the mounted state are set, so Environment reports a usable
        // external storage at this path.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(dir);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** A small picture on external storage, where the album and the camera leave theirs. */
    public static File picture(String name) throws IOException {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64×48 ARGB PNG at quality 100; an existing file with the same name is
            // overwritten.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
