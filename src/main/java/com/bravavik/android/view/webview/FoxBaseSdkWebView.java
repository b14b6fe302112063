/*
 * A WebView with JavaScript, DOM storage and wide-viewport fitting turned on in every constructor.
 * setFoxWebViewClientAndChromeClient forwards page start, finish, history and progress events,
 * plus the url override decision, to a single WebViewCallback, replacing any clients set before.
 * release stops loading, detaches the view from its parent and destroys it, so the view cannot be
 * used afterwards.
 */
package com.bravavik.android.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravavik.android.view.webview.callback.WebViewCallback;

/**
 * The SDK's web view for landing pages.
 */
public class FoxBaseSdkWebView extends WebView {
    public FoxBaseSdkWebView(Context context) {
        super(context);
        init();
    }

    public FoxBaseSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FoxBaseSdkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // Needed for page scripts and for any object added through addJavascriptInterface.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this lays pages out at their own width and zooms them out
        // to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * callback must be non-null, because every event calls it without a check.
     */
    public void setFoxWebViewClientAndChromeClient(final WebViewCallback callback) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Reloads do not count as url changes, so onUrlChanged sees only new history
                // entries.
                if (!isReload) {
                    callback.onUrlChanged(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback decides here; returning false lets the WebView load the url itself.
                return callback.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.onProgressChanged(view, newProgress);
            }
        });
    }

    public void release() {
        stopLoading();
        // The view is detached before destroy, because a WebView should not be destroyed while it
        // is still in the view hierarchy.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
