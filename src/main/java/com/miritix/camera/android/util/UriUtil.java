/*
 * Tells whether a Uri uses the file scheme by a case-insensitive prefix test on its string form.
 */
package com.miritix.camera.android.util;

import android.net.Uri;

import java.util.Locale;

public class UriUtil {

    private static final String START_WIDTH_FILE = "file://";

    public static boolean isFileUri(Uri uri) {
        String path = uri.toString();
        if (path.toLowerCase(Locale.getDefault()).startsWith(START_WIDTH_FILE)) {
            return true;
        }
        return false;
    }
}
