/*
 * Holds the context and web view for subclasses; after release both fields are null, so code that
 * uses them later must check.
 */
package com.bravavik.android.view.webview.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * Base of the objects a landing page calls through addJavascriptInterface.
 */
public class BaseJsBridge {
    protected Context context;
    protected WebView webView;

    public BaseJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public void release() {
        context = null;
        webView = null;
    }
}
