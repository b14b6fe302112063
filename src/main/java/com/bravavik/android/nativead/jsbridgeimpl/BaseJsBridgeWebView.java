/*
 * An activity-bound WebView that only carries the type it was created with, fixed at construction
 * and read by getWebViewType.
 */
package com.bravavik.android.nativead.jsbridgeimpl;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Web view of the native ad dialogs; the type tells what it shows (100: a page loaded without
 * images).
 */
public class BaseJsBridgeWebView extends WebView {
    private final int webViewType;

    public BaseJsBridgeWebView(Activity activity, int webViewType) {
        super(activity);
        this.webViewType = webViewType;
    }

    public int getWebViewType() {
        return webViewType;
    }
}
