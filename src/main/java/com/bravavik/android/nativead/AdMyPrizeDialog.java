/*
 * Full-screen popup with its own WebView from the fox_tuia_myprize_dialog layout, which shows
 * pages given to loadUrl. initViews runs from the constructor. It wires a client that cancels on
 * SSL errors, applies the settings in setupWebView and sets up a back button. Loading
 * "about:blank" ends the session: the back button loads it after dismissing, and the client
 * dismisses whenever that page finishes. Downloads are handed to AdDownloadUtils with the ad's
 * slot id. All methods go through PatchProxy first.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bravavik.android.R;
import com.bravavik.android.base.util.xpopup.impl.FullScreenPopupView;
import com.bravavik.android.nativead.util.AdDownloadUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 我的奖品
 */
public class AdMyPrizeDialog extends FullScreenPopupView {
    public static ChangeQuickRedirect changeQuickRedirect;
    ImageView backButton;
    private Activity activity;
    /**
     * May be null. Downloads then report an empty slot id.
     */
    private Ad ad;
    private static String TAG = "AdMyPrizeDialog";
    WebView webView;

    public AdMyPrizeDialog(@NonNull Activity activity, Ad ad) {
        super(activity);
        this.activity = activity;
        this.ad = ad;
        initViews();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.fox_tuia_myprize_dialog;
    }

    /**
     * Ignored while webView is null; otherwise the URL loads into the dialog's own view.
     */
    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1817, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.webView != null) {
            this.webView.loadUrl(url);
        }
    }

    public WebView getAdWebView() {
        return webView;
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1818, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCreate();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1819, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike AdActivityDialog, which receives its web view, this one comes from the dialog's
        // layout.
        this.webView = (WebView) findViewById(R.id.ad_webView);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (!PatchProxy.proxy(new Object[]{webView, sslErrorHandler, sslError}, this, changeQuickRedirect, false, 1822, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                    // 证书校验失败时不继续加载
                    sslErrorHandler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (!PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false, 1823, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    // Finishing about:blank means the page was cleared, so the dialog closes.
                    // super runs for every URL.
                    if (url.equals("about:blank")) {
                        AdMyPrizeDialog.this.dismiss();
                    }
                    super.onPageFinished(webView, url);
                }
            }
        });
        setupWebView(this.webView);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1824, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Back steps through web history first, and only with no history left does it
                // close the dialog.
                if (AdMyPrizeDialog.this.webView.canGoBack()) {
                    AdMyPrizeDialog.this.goWebBack();
                    return;
                }
                AdMyPrizeDialog.this.dismiss();
                // Blanking the page and clearing history means a reopened dialog does not show the
                // last prize page. This about:blank load also reaches onPageFinished, which calls
                // dismiss again.
                AdMyPrizeDialog.this.webView.loadUrl("about:blank");
                AdMyPrizeDialog.this.webView.clearHistory();
            }
        });
    }

    public void setupWebView(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect, false, 1820, new Class[]{WebView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Layer type 2 is hardware from API 19 on, and 1 is software below that. The call applies
        // to this popup view itself, not to the web view passed in.
        if (Build.VERSION.SDK_INT >= 19) {
            setLayerType(2, null);
        } else {
            setLayerType(1, null);
        }
        // A transparent background lets the dialog layout show through until the page paints.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setGeolocationEnabled(false);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.supportMultipleWindows();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        // Cache mode 2 is LOAD_NO_CACHE, so these pages are always fetched from the network.
        // AdWebView uses LOAD_DEFAULT instead.
        settings.setCacheMode(2);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT > 17) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 2 is MIXED_CONTENT_COMPATIBILITY_MODE, available from API 21.
            settings.setMixedContentMode(2);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        webView.setDownloadListener(new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimeType, new Long(contentLength)}, this, changeQuickRedirect, false, 1825, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The download URL goes to AdDownloadUtils with the ad's slot id, or an empty
                // string when no Ad was given.
                AdDownloadUtils.startDownload(AdMyPrizeDialog.this.activity, AdMyPrizeDialog.this.ad != null ? AdMyPrizeDialog.this.ad.getSlotId() : "", url);
            }
        });
    }

    private void goWebBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1821, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Rechecks null and history, so a call with nothing to go back to does nothing.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        }
    }
}
