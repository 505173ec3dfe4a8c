/*
 * Does one round trip to the system picker. onCreate builds an ACTION_GET_CONTENT request for
 * images, wrapped in a chooser that also offers a camera intent when the caller asks for it.
 * onActivityResult turns the returned URIs into file paths, falls back to the camera file, merges
 * the result with the caller's defaults and finishes. The camera file path is the only state that
 * must survive the round trip, so it is kept in the saved instance state, because the activity may
 * be recreated while the other app is in front.
 */
package com.mivilia.ihome.app.imageSelector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.app.util.DialogShowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick pictures from the phone's storage with the system picker (and, when asked,
 * take one with the camera), and answers its caller with their file paths (see MultiImageSelector).
 * It has no screen of its own.
 */
public class MultiImageSelectorActivity extends Activity {

    /**
     * These extra keys are shared with MultiImageSelector, and both sides must use the same names.
     */
    static final String EXTRA_SELECT_COUNT = "max_select_count";
    static final String EXTRA_SELECT_MULTI = "select_count_mode";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_DEFAULT_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_PATH = "camera_path";

    private String mCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance has already launched the picker, so it only recovers the camera path
        // and waits for the result rather than opening a second picker.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is asked for only in multi mode and on API 18 or later, where
        // EXTRA_ALLOW_MULTIPLE exists; older pickers return one URI.
        if (isMulti() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent request = pick;
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            final List<Intent> camera = new ArrayList<>();
            // The callback hands over the camera intent and the target file path. The intent goes
            // into the list offered by the chooser, and the path is remembered for
            // onActivityResult.
            DialogShowUtils.openCamera(this, new DialogShowUtils.CallbackCamera() {
                @Override
                public void openCamera(Intent intent, String photoPath) {
                    camera.add(intent);
                    mCameraPath = photoPath;
                }
            });
            request = Intent.createChooser(pick, null);
            // The camera intent is offered beside the storage pick as an extra initial choice of
            // the chooser.
            request.putExtra(Intent.EXTRA_INITIAL_INTENTS, camera.toArray(new Parcelable[0]));
        }
        startActivityForResult(request, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, mCameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // Any result other than OK, including backing out of the picker, answers the caller with
        // RESULT_CANCELED and no list.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<String> picked = new ArrayList<>();
        for (Uri uri : pickedUris(data)) {
            String path = toPath(uri);
            if (path != null) {
                picked.add(path);
            }
        }
        // A camera capture gives no URI here. So when nothing was picked, the camera file counts
        // only if it has content; File.length is 0 for a missing file, which rules out an
        // abandoned capture.
        if (picked.isEmpty() && mCameraPath != null && new File(mCameraPath).length() > 0) {
            picked.add(mCameraPath);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT, selection(picked));
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean isMulti() {
        // Example: multi set with count 9 is multi mode, while multi set with count 1, or with no
        // count at all, is single mode.
        return getIntent().getBooleanExtra(EXTRA_SELECT_MULTI, false)
                && getIntent().getIntExtra(EXTRA_SELECT_COUNT, 1) > 1;
    }

    /**
     * In multi mode the origin paths stay first and the picked ones follow, without repeats, up to
     * the count; in single mode the one picked picture replaces the origin.
     */
    private ArrayList<String> selection(List<String> picked) {
        ArrayList<String> result = new ArrayList<>();
        if (isMulti()) {
            ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_LIST);
            if (origin != null) {
                result.addAll(origin);
            }
        }
        // In single mode the result starts empty, so the origin is dropped and the picked paths
        // fill up to count.
        int count = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 1);
        for (String path : picked) {
            // Example: count 9 with 7 origin paths and 4 picked paths keeps the first 2 new ones;
            // a picked path already present is skipped and uses no slot.
            if (result.size() >= count) {
                break;
            }
            if (!result.contains(path)) {
                result.add(path);
            }
        }
        return result;
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        // Multi-select pickers answer with ClipData, and single pickers answer with data. ClipData
        // wins when present, and items without a URI are skipped.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The file path of a picked picture: the file itself for a file uri or a media-store entry with
     * a readable file, otherwise a copy of its content in the upload folder; null when it cannot
     * be read.
     */
    private String toPath(Uri uri) {
        // A file URI already names the path and needs no lookup.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The media store's DATA column may name the file behind the URI; that name is used
            // only if it is non-empty and readable.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // Providers other than the media store may not know the DATA column.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This copy is also reached when the query threw, returned no row or named an unreadable
        // file.
        return copyToUploadFolder(uri);
    }

    private String copyToUploadFolder(Uri uri) {
        File folder = new File(UploadImage.getSDPATH());
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // The time and the URI's hash together keep the names of successive copies apart.
        File copy = new File(folder, "pick_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            // A failed copy deletes the partial file, so no truncated picture is returned or left
            // in the folder.
            copy.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close failures are swallowed so they cannot change the result already decided in the try
     * block.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
