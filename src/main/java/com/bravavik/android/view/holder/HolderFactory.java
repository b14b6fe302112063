/*
 * Creates the concrete holder for each ad format. Each method first lets the Robust patch hook
 * answer, then returns a new implementation, so nothing is cached and two calls give two
 * independent holders. FoxNativeAdHelper is the public path into these methods.
 * FloatingWebHolderImpl, for instance, registers with AdViewRegistry in its constructor, so each
 * createFloatingWebHolder call adds a registry entry until that holder is destroyed.
 */
package com.bravavik.android.view.holder;

import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HolderFactory {
    /**
     * A patch installed here can substitute a different implementation for any format without
     * changing callers.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static FoxNativeSplashHolder createNativeSplashHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2343, new Class[0], FoxNativeSplashHolder.class);
        if (result.isSupported) {
            return (FoxNativeSplashHolder) result.result;
        }
        return new NativeSplashHolderImpl();
    }

    public static FoxNativeInfoHolder createNativeInfoHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2344, new Class[0], FoxNativeInfoHolder.class);
        if (result.isSupported) {
            return (FoxNativeInfoHolder) result.result;
        }
        return new NativeInfoHolderImpl();
    }

    public static FoxTempletInfoFeedHolder createTempletInfoFeedHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2345, new Class[0], FoxTempletInfoFeedHolder.class);
        if (result.isSupported) {
            return (FoxTempletInfoFeedHolder) result.result;
        }
        return new TempletInfoFeedHolderImpl();
    }

    public static FoxTextLinkHolder createTextLinkHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2346, new Class[0], FoxTextLinkHolder.class);
        if (result.isSupported) {
            return (FoxTextLinkHolder) result.result;
        }
        return new TextLinkHolderImpl();
    }

    public static FoxFloatingWebHolder createFloatingWebHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2347, new Class[0], FoxFloatingWebHolder.class);
        if (result.isSupported) {
            return (FoxFloatingWebHolder) result.result;
        }
        return new FloatingWebHolderImpl();
    }

}
