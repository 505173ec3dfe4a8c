package com.mivilia.ihome.app.guest;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Compile-time stand-in for com.mivilia.ihome.app.guest.ScreenShot (issue 9's area), which issue 14's
 * MyElectronicTicketActivity uses to share its ticket while the real class is missing: a blank picture,
 * saved nowhere. Delete this file when the real class builds, and the folder with its source line in the pom
 * when the last one goes.
 */
public class ScreenShot {
    private static final ScreenShot INSTANCE = new ScreenShot();

    public static ScreenShot getInstance() {
        return INSTANCE;
    }

    public Bitmap takeScreenShot(Activity activity) {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public String saveBitmap(Bitmap bitmap) {
        return null;
    }
}
