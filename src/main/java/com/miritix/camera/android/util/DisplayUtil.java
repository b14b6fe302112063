/*
 * Converts between dp and px using the application's current display metrics, and keeps two width
 * values computed once when the class loads.
 */
package com.miritix.camera.android.util;

import android.util.DisplayMetrics;

import com.miritix.camera.android.application.CameraApp;

public class DisplayUtil {

    /**
     * Both static widths come from ScreenUtil.SCREEN_WIDTH at class load and do not follow later
     * changes. maxImageWidth caps it at 1080, so a 1440 px screen gives 1080 and a 720 px screen
     * gives 720.
     */
    public static int screenWidth = ScreenUtil.SCREEN_WIDTH;
    /**
     * 处理图片时允许的最大宽度
     */
    public static int maxImageWidth = Math.min(ScreenUtil.SCREEN_WIDTH, 1080);

    /**
     * Rounds to the nearest pixel, while px2dp returns the exact float.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / getMetrics().density;
    }

    /**
     * Unlike screenWidth, this reads the metrics on every call.
     */
    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    private static DisplayMetrics getMetrics() {
        return CameraApp.getApplication().getResources().getDisplayMetrics();
    }
}
