// Stand-in for the FaceUnity demo's MiscUtil (shipped with the SDK that can't be had): the file
// helpers the camera uses, doing the real file work.
package com.miritix.camera.faceunity.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiscUtil {
    private static final String TAG = "MiscUtil";

    /**
     * e.g. 20240131_235959123, for file names
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * today, e.g. 2024-01-31
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Makes the folder (and its parents) when missing.
     */
    public static File createFile(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "can't make " + dirPath);
        }
        return dir;
    }

    /**
     * Makes the folder with a ".nomedia" file in it, so the media scanner leaves it out.
     */
    public static File getOrMakeNomediaDir(String dirPath) {
        File dir = createFile(dirPath);
        File nomedia = new File(dir, ".nomedia");
        try {
            if (dir.isDirectory() && !nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (IOException e) {
            Log.w(TAG, "can't make " + nomedia, e);
        }
        return dir;
    }

    /**
     * Saves as JPEG (quality 100) in dir under name.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        return save(bitmap, dir, name, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Saves as PNG in dir under name.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap2PNG(Bitmap bitmap, String dir, String name) {
        return save(bitmap, dir, name, Bitmap.CompressFormat.PNG);
    }

    static String save(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(createFile(dir), name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "can't write " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
