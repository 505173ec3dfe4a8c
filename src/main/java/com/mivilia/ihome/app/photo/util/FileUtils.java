package com.mivilia.ihome.app.photo.util;

import android.os.Environment;

/**
 * Where the photo screens keep their pictures.
 */
public class FileUtils {

    /** The photo folder under external storage, with a trailing separator. */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/iHome_photo/";
}
