/*
 * Thin static wrapper over one private SharedPreferences file. Every call looks the file up again
 * by name, and writes use apply, so memory updates at once and the disk write happens in the
 * background.
 */
package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 相机设置的存储(拍照延时、轻触拍照、闪光灯、网格线、预览比例、美颜等级)
 */
public class PrefUtils {
    private static final String PREF_NAME = "camera_setting";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply reports no failure; a read right after it already sees the new value from memory.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, and no overload takes a different default.
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
