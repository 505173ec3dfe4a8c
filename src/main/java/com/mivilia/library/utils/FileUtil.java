/*
 * Helpers for shared storage and for turning a picked file's Uri into a file path. getPath tries,
 * in order: a file Uri's own path, the document ids of the external storage and media document
 * providers, then a plain content Uri's data column. Both content cases end in getDataColumn,
 * which queries one row and reads its DATA column.
 */
package com.mivilia.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtil {

    /** The root folder of the shared (external) storage. */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Whether the shared (external) storage is mounted and writable. */
    public static boolean isExistsSDCard() {
        // Only the mounted state counts; a read-only mount does not.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Same as {@link #isExistsSDCard()}; older callers use this spelling. */
    public static boolean IsExistsSDCard() {
        return isExistsSDCard();
    }

    /**
     * The file path behind a picked file's uri: a file uri's own path, or the data column the media
     * provider keeps for a content uri (also for the documents the system picker returns from the
     * media and the external storage providers). Null when the path cannot be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The limit of 2 splits only at the first colon, so "primary:DCIM/a.jpg" gives
            // "primary" and "DCIM/a.jpg" even if the path holds more colons.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped to a path; documents on other volumes give
                // null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return getSdCardPath() + "/" + split[1];
                }
                return null;
            }
            // A media document id such as "image:42" picks the image table and the row whose _ID
            // is 42.
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is asked for its DATA column directly; providers without it
            // lead to null.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path; a RuntimeException from the provider
        // is printed and turns into null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the column is missing, which is also turned into
                // null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
