/*
 * Every hook does nothing, and shouldOverrideUrlLoading returns false, so an unchanged callback
 * lets the WebView load every url itself.
 */
package com.bravavik.android.view.webview.callback;

import android.webkit.WebView;

/**
 * Page events of a FoxBaseSdkWebView; override what is needed.
 */
public class WebViewCallback {
    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * A new entry in the page history (not a reload).
     */
    public void onUrlChanged(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
