/*
 * Small string cache on disk. get opens an ACache folder under the app's cache directory, creating
 * it if needed. put writes each value as UTF-8 to one file per key, and getAsString reads that
 * file back. Errors are printed and swallowed, so a failed write leaves no sign for the caller and
 * a failed read returns null.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;

import com.mivilia.library.utils.MD5;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 功能：简单的磁盘缓存，每个 key 存为缓存目录下的一个文件
 */
public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    public void put(String key, String value) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates, so putting an existing key replaces its old value.
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 功能：读取缓存，不存在时返回 null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at open. The loop keeps reading because
            // read may return fewer bytes than asked, and it stops early at end of file, decoding
            // only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private File newFile(String key) {
        // Named by MD5.getMD5 of the key's UTF-8 bytes rather than the raw key, so put and
        // getAsString for one key reach the same file.
        return new File(mCacheDir, MD5.getMD5(key.getBytes(UTF_8)));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
