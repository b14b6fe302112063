/*
 * Loads typefaces from app assets and caches them by path, so each path is reused across calls.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontUtils {

    private static HashMap<String, Typeface> sTypeFaceCache = new HashMap<String, Typeface>();

    public static Typeface getTypeFace(Context context, String ttfAssetPath) {
        Typeface tf = sTypeFaceCache.get(ttfAssetPath);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), ttfAssetPath);
                sTypeFaceCache.put(ttfAssetPath, tf);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tf;
    }
}
