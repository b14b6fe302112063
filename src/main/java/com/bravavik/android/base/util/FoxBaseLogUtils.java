/*
 * Writes SDK messages to logcat, under the fixed FoxSDK tag or a tag the caller gives.
 */
package com.bravavik.android.base.util;

import android.util.Log;

public class FoxBaseLogUtils {
    private static final String TAG = "FoxSDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void eTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
