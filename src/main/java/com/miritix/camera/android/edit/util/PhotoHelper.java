/*
 * Static helpers that compress bitmaps to JPEG and store them through the media store, in a plain
 * file, or in memory, plus a timestamp formatter for file names. saveBitmapAsJPG builds the name
 * and metadata once, then takes the branch for the device's API level. writeBitmap and close
 * handle the streams for the file paths. Nothing is kept between calls.
 */
package com.miritix.camera.android.edit.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.livewallpaper.service.GlWallpaperService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes edited photos as JPEG files into the camera folder (Constant.SAVE_IMAGE_PATH).
 */
public class PhotoHelper {

    /**
     * Runs on the calling thread. The file goes into the media store's image table: from Android
     * 10 on through the store itself (relative path DCIM/A+Camera), before that written to
     * Constant.SAVE_IMAGE_PATH and entered by its path. On success the listener gets the image's
     * uri; on failure it is not called and false is returned.
     */
    public static boolean saveBitmapAsJPG(Context context, Bitmap bitmap, IEditSaveImageListner listener) {
        // A recycled bitmap cannot be compressed, so it is rejected together with null before any
        // row or file is created.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The name carries a millisecond timestamp; in the file branch, a second save in the same
        // millisecond overwrites the same file.
        String name = Constant.SAVE_IMAGE_NAME + CountDate(now) + ".jpg";
        ContentResolver resolver = context.getContentResolver();
        // These columns serve both branches; the first adds the relative path and pending flag,
        // the second the file path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the last folder name of Constant.SAVE_IMAGE_PATH is kept, placed under DCIM.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator
                    + new File(Constant.SAVE_IMAGE_PATH).getName());
            // While IS_PENDING is 1, the entry stays hidden from other apps until the bytes are
            // written and the flag is cleared below.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            OutputStream out = null;
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                out = resolver.openOutputStream(uri);
                // A null stream or a failed compression deletes the freshly inserted row, so no
                // empty pending entry is left behind.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(uri, null, null);
                    return false;
                }
                // Clearing drops the earlier columns, so the update only sets IS_PENDING to 0 and
                // publishes the image.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // The stream is closed on every path, including the early returns inside the try.
                close(out);
            }
        } else {
            File file = new File(Constant.SAVE_IMAGE_PATH, name);
            // The file is written before the store row is inserted, so DATA points at an existing
            // file.
            if (!writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, file)) {
                return false;
            }
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // A failed insert is only logged; the save still counts as successful.
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a store row, the listener gets a file uri instead of a content uri.
            if (uri == null) {
                uri = Uri.fromFile(file);
            }
        }
        if (listener != null) {
            listener.callBack(true, uri);
        }
        return true;
    }

    /**
     * Keeps the live wallpaper's picture where GlWallpaperService reads it.
     */
    public static boolean saveBitmap2cache(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // Opening the FileOutputStream truncates the file, so each call replaces the previous
        // cache picture.
        return writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, new File(GlWallpaperService.WALLPAPER_CACHE_FILE));
    }

    /**
     * The caller must pass a live bitmap; quality goes straight to compress, which takes 0..100.
     */
    public static byte[] bmpToJPGByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Time stamp used in saved file names, e.g. 20240131_142530_123.
     */
    public static String CountDate(long time) {
        // A new formatter per call avoids sharing one SimpleDateFormat across threads, and
        // Locale.US keeps the digits Latin in every device locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
    }

    private static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        File dir = file.getParentFile();
        // Missing parent folders are created; if mkdirs fails, nothing is written and false is
        // returned.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, out)) {
                // The stream is closed and set to null first, so the partial file can be deleted
                // and the finally block does not close it a second time.
                out.close();
                out = null;
                file.delete();
                return false;
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are only logged, so a failing close never changes the result the caller
     * returns.
     */
    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
