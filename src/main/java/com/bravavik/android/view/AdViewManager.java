/*
 * Owns one FloatWebView at a time for a host activity. open tears down any previous view, builds a
 * new one that reports its events here, and loads the ad url; show and hide attach and detach it
 * without reloading. Every link the page opens counts as an ad click: this manager becomes
 * current, stores the slot id under its uuid and launches FoxActivity. destroy clears current only
 * while it still points here.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.util.EventLogger;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.holder.FoxFloatingWebHolder;
import com.bravavik.android.view.interfaces.FloatOnEventListener;

/**
 * The floating web ad: a transparent FloatWebView over the host activity. A link the page opens
 * is the ad click and shows in FoxActivity; while that page is open this manager is current, and
 * it is dismissed when the page closes.
 */
public class AdViewManager implements FloatOnEventListener {
    /**
     * Static, so it keeps this manager reachable until destroy runs or another manager takes over.
     */
    public static AdViewManager current;

    private final String uuid;
    private FloatWebView webView;
    private Activity host;
    private int slotId;
    private FoxFloatingWebHolder.FloatingWebAdLoadListener listener;

    public AdViewManager(String uuid) {
        this.uuid = uuid;
    }

    public void open(Activity host, int slotId, String url, FoxFloatingWebHolder.FloatingWebAdLoadListener listener) {
        // Releasing the old view first keeps a second open from leaving an orphaned web view
        // loaded.
        destroy();
        this.host = host;
        this.slotId = slotId;
        this.listener = listener;
        webView = new FloatWebView(host);
        webView.setOnEventListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the floating page from navigating; the link opens in
                // FoxActivity instead.
                onLinkClick(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void onLinkClick(String url) {
        current = this;
        if (listener != null) {
            listener.onAdClick();
        }
        // The slot is stored as text under the same uuid passed to FoxActivity, so that key finds
        // which slot was clicked.
        FoxBaseSPUtils.getInstance().setString(uuid, String.valueOf(slotId));
        FoxActivity.launchWithAdFrom(host, uuid, url, FoxSDKType.FLOATING_WEB_AD.getCode());
    }

    public void show() {
        // Adding only when unparented avoids a double add; -1 is MATCH_PARENT on both sides.
        if (webView != null && webView.getParent() == null && host != null) {
            ViewGroup content = host.findViewById(android.R.id.content);
            content.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    public void hide() {
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    public boolean goBack() {
        // True tells the caller the back press went to page history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        if (webView != null) {
            // Nulling the field turns show, hide and goBack into no-ops until the next open.
            webView.release();
            webView = null;
        }
        if (current == this) {
            current = null;
        }
    }

    public static void dismiss(AdViewManager manager) {
        if (manager != null) {
            manager.hide();
        }
    }

    @Override
    public void reportEntranceData(String data) {
        EventLogger.create(FoxSDKType.FLOATING_WEB_AD.getCode()).put("slot_id", slotId).put("data", data).send();
    }

    @Override
    public void close() {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so this is callable
        // from any thread.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide();
                // Unlike closeViewHide, close also tells the listener the user closed the ad.
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    @Override
    public void reportEntrancePosition(String data) {
    }

    @Override
    public void reportClosePosition(String data) {
    }

    @Override
    public void closeViewHide() {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }
}
