/*
 * Debounces taps with one process-wide record of the last accepted button id and time, shared by
 * every caller.
 */
package com.miritix.camera.android.util;

/**
 * 防止同一个控件被快速重复点击
 */
public class ButtonUtils {
    private static final long DIFF = 500;
    private static long sLastClickTime;
    private static int sLastButtonId = -1;

    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        // A repeat counts only for the same id within 500 ms of the last accepted click. Example:
        // id 5 at t=0 is accepted and id 5 at t=300 is rejected. Id 6 at t=300 is accepted and
        // replaces the record. sLastClickTime > 0 lets the very first click through.
        if (sLastButtonId == buttonId && sLastClickTime > 0 && timeD < DIFF) {
            return true;
        }
        // Only accepted clicks update the record, so rejected taps do not stretch the window.
        sLastClickTime = time;
        sLastButtonId = buttonId;
        return false;
    }
}
