/*
 * Blurs pictures in steps. getUrlBitmap downloads and decodes an image. toBlur shrinks it to a
 * quarter on each side and copies it into a mutable ARGB_8888 bitmap. Two blurPass runs then
 * box-blur the pixel array, rows into a temp array and then columns back, before it is written
 * into the copy. index and clamp map a line and position into the flat row-major array, width
 * pixels per row.
 */
package com.mivilia.ihome.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blurred copies of pictures, for showing an image without its details.
 */
public class FastBlurUtil {
    /**
     * Divisor for each side: 400x300 shrinks to 100x75 before blurring, which also cuts the work
     * sixteenfold.
     */
    private static final int SCALE = 4;

    /**
     * Downloads the picture at url and returns it blurred by radius, or null when it cannot be
     * fetched or decoded. Blocks: call it off the main thread.
     */
    public static Bitmap getUrlBitmap(String url, int radius) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            // Any final status other than 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data that is not an image, and toBlur passes that
                // null on.
                bitmap = BitmapFactory.decodeStream(in);
            }
            return toBlur(bitmap, radius);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns a blurred copy of source: shrunk to a quarter, then box-blurred by radius pixels
     * across and down. The copy is smaller than source; an ImageView stretches it back. Null
     * gives null.
     */
    public static Bitmap toBlur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // Math.max keeps each side at least 1 pixel: a 3x2 source becomes 1x1, not 0x0.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // The horizontal pass reads pixels into temp and the vertical pass reads temp back into
        // pixels, so no pass reads its own output.
        blurPass(pixels, temp, width, height, radius, true);
        blurPass(temp, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns: each pixel becomes the average of the
     * pixels within radius of it on that line, the line's ends repeated past its edges.
     */
    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Number of pixels averaged for each output; radius 2 gives 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the running sums for position 0. Indexes below 0 clamp to the first pixel, so
            // that edge pixel counts radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                // >>> is used for alpha so a high alpha byte is not sign-extended into a negative
                // value.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel at i - radius drops out and the one at i +
                // radius + 1 comes in, both clamped. Each output therefore costs the same work
                // whatever the radius.
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        // Rows are contiguous; a vertical line steps through the array by width.
        return horizontal ? line * width + position : position * width + line;
    }

    private static int clamp(int position, int length) {
        return Math.max(0, Math.min(length - 1, position));
    }
}
