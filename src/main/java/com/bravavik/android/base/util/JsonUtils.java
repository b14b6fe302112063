/*
 * Converts objects to and from JSON with one shared Gson instance; parsing never throws and
 * returns null instead.
 */
package com.bravavik.android.base.util;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Returns null for empty or malformed json.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null and empty strings are caught here, before Gson sees them.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            FoxBaseLogUtils.e("fromJson: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
