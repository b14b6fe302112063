/*
 * Thin static wrappers over the default SharedPreferences of the given Context, with a getter and
 * setter pair per type. Every call fetches the preferences again. Setters use apply, so later
 * getters see the new value at once while the disk write happens asynchronously.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences的读写
 */
public class PreferenceHelper {

    /**
     * A key stored under another type makes the platform getter throw ClassCastException instead
     * of returning defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * Storing null through putString removes the key, so a later getString returns defValue.
     */
    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
