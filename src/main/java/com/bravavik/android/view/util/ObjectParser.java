/*
 * Maps the data object of a server answer onto a bean of the given class.
 */
package com.bravavik.android.view.util;

import com.bravavik.android.base.util.JsonUtils;

import org.json.JSONObject;

public class ObjectParser {
    /**
     * Reads the "data" object of a server answer; null when the answer is not a success.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
            // A missing or false success flag, or a data field that is not an object, both give
            // null.
            if (!object.optBoolean("success") || data == null) {
                return null;
            }
            return JsonUtils.fromJson(data.toString(), clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
