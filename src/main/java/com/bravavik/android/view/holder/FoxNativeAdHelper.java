/*
 * Static entry points for obtaining ad holders. Each getter lets the Robust patch hook answer
 * first and otherwise delegates to the matching HolderFactory method, which creates a new
 * implementation on every call. Callers therefore get a fresh holder per call and keep and destroy
 * it themselves.
 */
package com.bravavik.android.view.holder;

import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FoxNativeAdHelper {
    /**
     * When a patch is installed here, a getter returns the patched holder instead of calling
     * HolderFactory.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private void FoxNativeAdHelper() {

    }

    public static FoxNativeSplashHolder getNativeSplashHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2338, new Class[0], FoxNativeSplashHolder.class);
        if (result.isSupported) {
            return (FoxNativeSplashHolder) result.result;
        }
        return HolderFactory.createNativeSplashHolder();
    }

    public static FoxNativeInfoHolder getNativeInfoHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2339, new Class[0], FoxNativeInfoHolder.class);
        if (result.isSupported) {
            return (FoxNativeInfoHolder) result.result;
        }
        return HolderFactory.createNativeInfoHolder();
    }

    public static FoxTempletInfoFeedHolder getFoxTempletInfoFeedHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2340, new Class[0], FoxTempletInfoFeedHolder.class);
        if (result.isSupported) {
            return (FoxTempletInfoFeedHolder) result.result;
        }
        return HolderFactory.createTempletInfoFeedHolder();
    }

    public static FoxTextLinkHolder getFoxTextLinkHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2341, new Class[0], FoxTextLinkHolder.class);
        if (result.isSupported) {
            return (FoxTextLinkHolder) result.result;
        }
        return HolderFactory.createTextLinkHolder();
    }

    public static FoxFloatingWebHolder getFoxFloatingWebHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2342, new Class[0], FoxFloatingWebHolder.class);
        if (result.isSupported) {
            return (FoxFloatingWebHolder) result.result;
        }
        return HolderFactory.createFloatingWebHolder();
    }
}
