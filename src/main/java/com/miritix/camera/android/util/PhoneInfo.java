/*
 * Static device checks read from Build and Environment: two manufacturer tests by substring, a
 * combined test for devices whose GLSurfaceView must be rebuilt, and a check that external storage
 * is mounted writable.
 */
package com.miritix.camera.android.util;

import android.os.Build;
import android.os.Environment;

import java.util.Locale;

public class PhoneInfo {

    public static boolean isOppo() {
        // Locale.US keeps lowercasing independent of the device language, contains lets any
        // manufacturer string holding the word match, and a null manufacturer gives false.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("oppo");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("vivo");
    }

    /**
     * 外部存储已挂载且可写
     */
    public static boolean isSupportWriteExtSdCard() {
        // MEDIA_MOUNTED_READ_ONLY and every other state give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 切换页面时需要重建GLSurfaceView的机型
     */
    public static boolean isNeedDealGlsurfaceView() {
        return isOppo() || isVivo();
    }
}
