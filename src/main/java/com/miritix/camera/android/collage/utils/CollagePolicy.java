/*
 * Picks a maximum size value from the screen's pixel count and from whether the VM heap limit
 * reaches 512 MB. Screens of at least 70% of 1920×1080 pixels (1451520) get one pair of fixed
 * values, and screens of at least 70% of 1280×720 pixels (645120) get another. Smaller screens get
 * a value scaled from the screen area.
 */
package com.miritix.camera.android.collage.utils;

import com.miritix.camera.android.util.ScreenUtil;

public class CollagePolicy {
    /**
     * Computed once when the class loads: 512*1024*1024 = 536870912 bytes compared with
     * Runtime.maxMemory().
     */
    private static boolean mHighMemory = Runtime.getRuntime().maxMemory() >= 512 * 1024 * 1024;

    public static float getCurrentMaxSize() {
        float currentMaxSize;

        // The larger threshold is tested first because any screen that passes it also passes the
        // 720P test.
        if (is1080PResolution()) {
            if (mHighMemory) {
                currentMaxSize = 1.65888E07F;
            } else {
                currentMaxSize = 1.24416E07F;
            }
        } else if (is720PResolution()) {
            if (mHighMemory) {
                currentMaxSize = 1.29024E07F;
            } else {
                currentMaxSize = 9.216E06F;
            }
        } else {
            if (mHighMemory) {
                // For example, a 480×800 screen has 384000 pixels, which is below 645120, so this
                // gives 384000*4*4 = 6144000, or half that when memory is not high.
                currentMaxSize = ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT * 4 * 4;
            } else {
                currentMaxSize = ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT * 4 * 2.0F;
            }
        }

        return currentMaxSize;
    }

    private static boolean is720PResolution() {
        if (ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT >= 1280 * 720 * 0.7) {
            return true;
        }
        return false;
    }

    private static boolean is1080PResolution() {

        if (ScreenUtil.SCREEN_WIDTH * ScreenUtil.SCREEN_HEIGHT >= 1920 * 1080 * 0.7) {
            return true;
        }
        return false;
    }
}
