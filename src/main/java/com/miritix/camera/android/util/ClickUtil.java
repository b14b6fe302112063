/*
 * Both methods forward to ButtonUtils.isFastDoubleClick, so they share its single last-click
 * record and its 500 ms window.
 */
package com.miritix.camera.android.util;

public class ClickUtil {

    public static boolean isFastClick(int viewId) {
        return ButtonUtils.isFastDoubleClick(viewId);
    }

    public static boolean isFastDoubleClick(int viewId) {
        return ButtonUtils.isFastDoubleClick(viewId);
    }
}
