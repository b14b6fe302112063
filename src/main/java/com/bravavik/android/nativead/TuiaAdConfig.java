/*
 * Holds the app key and secret in static fields, which init fills from StringUtils and the setters
 * can override. Until init or a setter runs, both getters return null.
 */
package com.bravavik.android.nativead;

import android.app.Application;

import com.bravavik.android.base.util.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TuiaAdConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String appKey;
    private static String appSecret;

    /**
     * Returns true unless a patch supplies another result. Calling it again re-reads both values
     * and overwrites anything set through the setters.
     */
    public static boolean init(Application application) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 1856, new Class[]{Application.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        appKey = StringUtils.getAppKey();
        appSecret = StringUtils.getAppSecret();
        return true;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String str) {
        appKey = str;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String str) {
        appSecret = str;
    }
}
