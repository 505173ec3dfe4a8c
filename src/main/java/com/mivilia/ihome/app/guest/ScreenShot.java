/*
 * takeScreenShot and saveBitmap work independently: the first draws the window into a new bitmap,
 * and the second writes any bitmap to a new PNG file. The single shared instance is created lazily
 * under a lock.
 */
package com.mivilia.ihome.app.guest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mivilia.library.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：截取当前界面并保存为图片，供分享使用
 */
public class ScreenShot {

    private static ScreenShot instance;

    public static synchronized ScreenShot getInstance() {
        if (instance == null) {
            instance = new ScreenShot();
        }
        return instance;
    }

    /**
     * The window's content as drawn now, without the status bar.
     */
    public Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // A window that is not laid out yet has size 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG under the shared storage's app folder and returns its path, or ""
     * when it cannot be written.
     */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(FileUtil.getSdCardPath() + "/com.mivilia.ihome/screenshot");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The current time in milliseconds names the file, so each save normally gets a new file.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
