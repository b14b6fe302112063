/*
 * Reads the status bar height in pixels from the system dimension resource.
 */
package com.bravavik.android.base.util;

import android.content.res.Resources;

public class ScreenUtil {
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the resource was not found, so the height is reported as 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
