package com.bravavik.android.base.util;

public class ConnectionUtils {
    /**
     * True while the device has no usable network, so nothing should be downloaded.
     */
    public static boolean isBlocked() {
        return !StringUtils.isNetworkConnected();
    }
}
