/*
 * Picks how a file is handed to other apps: a FileProvider content URI from API 24 on, otherwise a
 * plain file URI.
 */
package com.miritix.camera.android.shoot.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.miritix.camera.android.BuildConfig;

import java.io.File;

/**
 * 7.0 起 file:// 不能交给其他应用，改用 FileProvider 的 content:// (清单里的 provider 与 res/xml/file_paths)
 */
public class FileUriUtils {
    public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    public static Uri getFileUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws IllegalArgumentException for files outside the paths configured
            // for this authority.
            return FileProvider.getUriForFile(activity, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
