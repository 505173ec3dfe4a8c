package com.mivilia.ihome.app.photo.util;

import com.mivilia.common.widget.UploadImage;

/**
 * Housekeeping of the photo folder.
 */
public class Bimp {

    /**
     * Deletes the folder at path with everything in it.
     */
    public static void deleteFolder(String path) {
        UploadImage.deleteFolder(path);
    }
}
