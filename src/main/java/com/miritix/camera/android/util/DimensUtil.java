/*
 * Converts dp and sp values to whole pixels for a given Context, rounding to the nearest pixel.
 */
package com.miritix.camera.android.util;

import android.content.Context;

public class DimensUtil {

    /**
     * 触摸移动小于此距离(px)视为点击
     */
    public static final int OFFSET = 10;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5, which
        // becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so text sizes follow that setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
