/*
 * Classifies file paths as lying on removable storage and deletes files there, falling back to the
 * media provider when a plain delete fails.
 */
package com.miritix.camera.android.image.util;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Paths on a removable (secondary) SD card.
 */
public class ExtSdcardUtils {

    /**
     * A path on external storage that is not the primary external storage.
     */
    public static boolean isExtSdcardPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Anything under the primary external storage root is excluded first, so a primary root
        // under /storage/ still gives false. The test compares text prefixes only.
        return !path.startsWith(primary) && (path.startsWith("/storage/") || path.startsWith("/mnt/"));
    }

    /**
     * Deletes the file directly, or else through the media provider that may write the card.
     */
    public static boolean deleteExtFile(Context context, String path) {
        File file = new File(path);
        // A file that is already gone counts as deleted.
        if (file.delete() || !file.exists()) {
            return true;
        }
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + " = ? ", new String[]{path});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Success is judged by whether the file is gone, not by the provider's row count. A
        // provider error is printed and gives false when the file remains.
        return !file.exists();
    }
}
