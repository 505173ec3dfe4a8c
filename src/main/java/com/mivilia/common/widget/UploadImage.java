/*
 * Keeps one folder on external storage for pictures to upload. getImageUri first uses
 * decodeBitmapFromUrl to read a picture at reduced size. It then scales the longer side down to
 * MAX_SIDE, writes a JPEG copy into the folder, and returns the copy's path, or the input path on
 * any failure. deleteFolder removes the folder and its contents.
 */
package com.mivilia.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The folder of pictures taken or prepared for upload, and the shrinking of a picked picture
 * before it is shown and uploaded.
 */
public class UploadImage {

    private static final String FOLDER_NAME = "iHome_upload";
    /** The longer side of a compressed copy, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * Quality from 0 to 100, passed to Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * The upload folder, directly under external storage, without a trailing separator.
     */
    public static String getSDPATH() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER_NAME).getAbsolutePath();
    }

    /**
     * Deletes the folder at path with everything in it. A missing folder is left as it is.
     */
    public static void deleteFolder(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only directories recurse. Their contents are
        // deleted first because File.delete fails on a non-empty directory. A failed delete is not
        // reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Writes a JPEG copy of the picture at path, scaled down so that its longer side is at most
     * MAX_SIDE pixels, into the upload folder, and returns the copy's path. When the picture cannot
     * be read or the copy cannot be written, the original path is returned.
     */
    public static String getImageUri(String path) {
        // A 4000x1000 picture cannot be halved, because 500 is below 1280. It decodes whole, and
        // the step below scales it to 1280x320.
        Bitmap bitmap = decodeBitmapFromUrl(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / longer;
            // Math.max(1, ...) keeps a very narrow picture from rounding a side to 0, which
            // createScaledBitmap rejects. For 10000x3, the ratio is 0.128 and the height 0.384,
            // which is kept at 1.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)), Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        File folder = new File(getSDPATH());
        if (!folder.exists() && !folder.mkdirs()) {
            return path;
        }
        // Only the last dot suffix is removed, so IMG_1.png becomes c_<millis>_IMG_1.jpg. A name
        // with no suffix is kept whole.
        File copy = new File(folder, "c_" + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(copy);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return path;
            }
        } catch (IOException e) {
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return copy.getAbsolutePath();
    }

    /**
     * Decodes the picture file at path, subsampled by the largest power of two that keeps it at
     * least width x height; null when the file is missing or not a picture.
     */
    public static Bitmap decodeBitmapFromUrl(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight. These stay at
        // -1 when the file is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles while one more halving still leaves both sides at or above the target. For
        // 4000x3000 against 1280x1280, 2 passes (2000x1500) but 4 fails (1000 < 1280).
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
