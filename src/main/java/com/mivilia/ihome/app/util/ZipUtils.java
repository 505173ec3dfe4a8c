/*
 * Walks the entries of a ZipFile, resolves each name against the target folder, and copies file
 * entries through one shared 8 KiB buffer, creating folders as needed. The ZipFile and each
 * entry's streams are closed by try-with-resources, even when a copy fails.
 */
package com.mivilia.ihome.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unpacks every entry of the zip at zipPath into folderPath, keeping the entries' folders.
     * An entry whose name would land outside folderPath (for example through "../") is skipped.
     */
    public static void upZipFile(String zipPath, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The trailing separator makes the prefix test exact: with base /data/out/, a file
        // resolving to /data/out2/a does not match, and neither does the folder itself.
        String base = folder.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8 * 1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An entry's folders may have no entry of their own or may come later, so the
                // parent is made here.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
