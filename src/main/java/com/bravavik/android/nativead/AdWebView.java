/*
 * WebView built on BaseJsBridgeWebView that applies one fixed set of settings at construction and
 * sends file downloads to AdDownloadUtils with the ad's slot id. The web view type given to the
 * base class decides only whether images load. Type 100, which the one-argument constructor also
 * uses, blocks network images. Instances are handed to AdActivityDialog and AdRewardDialog, which
 * move them into their own layouts.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.util.AdDownloadUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdWebView extends BaseJsBridgeWebView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Ad ad;
    public Activity activity;

    /**
     * Uses type 100 and no Ad, so images are off and downloads report an empty slot id.
     */
    public AdWebView(Activity activity) {
        super(activity, 100);
        this.activity = activity;
        initWebView();
    }

    public AdWebView(Activity activity, Ad ad, int webViewType) {
        super(activity, webViewType);
        this.activity = activity;
        this.ad = ad;
        initWebView();
    }

    public void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1830, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Layer type 2 is hardware from API 19 on, and 1 is software below that. Here the call
        // applies to the web view itself.
        if (Build.VERSION.SDK_INT >= 19) {
            setLayerType(2, null);
        } else {
            setLayerType(1, null);
        }
        // A transparent background lets the hosting dialog's layout show until the page paints.
        setBackgroundColor(0);
        WebSettings settings = getSettings();
        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        //设置渲染优先级为高
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //禁用Geolocation
        settings.setGeolocationEnabled(false);

        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true); /*获得最佳分辨率展示*/
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);  /*适应大屏幕*/
        settings.setSupportMultipleWindows(true);
        settings.supportMultipleWindows();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Type 100 blocks network images and turns off automatic image loading. Any other type
        // loads images normally.
        if (getWebViewType() == 100) {
            settings.setBlockNetworkImage(true);
            settings.setLoadsImagesAutomatically(false);
        } else {
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);
        }
        //file access
        settings.setAllowFileAccess(true);
        //pluginState
        settings.setPluginState(WebSettings.PluginState.ON);
        //window
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //contentProvider
        settings.setAllowContentAccess(true);
        //the percent of text font scale
        settings.setTextZoom(100);
        //DOM storage
        settings.setDomStorageEnabled(true);
        //cache mode
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //database storage
        settings.setDatabaseEnabled(true);
        //DOM storage
        settings.setDomStorageEnabled(true);
        //local cache
        settings.setAppCacheEnabled(true);
        //charset
        settings.setDefaultTextEncodingName("UTF-8");
        //media playback requires a user gesture
        if (Build.VERSION.SDK_INT > 17) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        //5.x+ can load the http data and https data
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Appends "; adhost88" to the default user agent each time a view is built, so every
        // request from this view carries it.
        settings.setUserAgentString(settings.getUserAgentString() + "; adhost88");
        // An initial scale of 1 percent, together with overview mode and a wide viewport, makes
        // pages start zoomed out to fit the width.
        setInitialScale(1);
        setDownloadListener(new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (!PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimeType, new Long(contentLength)}, this, changeQuickRedirect, false, 1832, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    // Falls back to an empty slot id when no Ad was given.
                    AdDownloadUtils.startDownload(AdWebView.this.activity, AdWebView.this.ad != null ? AdWebView.this.ad.getSlotId() : "", url);
                }
            }
        });
    }

    /**
     * Calls goBack directly, with no canGoBack check of its own.
     */
    public void navigateBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1831, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        goBack();
    }
}
