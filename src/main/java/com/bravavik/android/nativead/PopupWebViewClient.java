/*
 * Client of the popup web view. The constructor registers the controller as the TAHandler script
 * object; the first finished page load shows the popup and reports event 0, and every link the
 * page opens is either taken by UrlInterceptor or reported as event 1 and sent to the controller
 * as the landing page.
 */
package com.bravavik.android.nativead;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravavik.android.view.webview.helper.UrlInterceptor;

/**
 * The popup page itself loads in place; a web link it opens is the ad's landing page and goes to
 * the controller, other links to the app they name.
 */
public class PopupWebViewClient extends WebViewClient {
    private final String adId;
    private final WebRequester requester;
    private final PopupWebController controller;
    private boolean shown = false;

    public PopupWebViewClient(AdWebView webView, String adId, WebRequester requester, PopupWebController controller) {
        this.adId = adId;
        this.requester = requester;
        this.controller = controller;
        webView.addJavascriptInterface(controller, "TAHandler");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can fire more than once, so the flag limits show and its report to the
        // first time.
        if (!shown) {
            shown = true;
            controller.show();
            requester.report(0, adId, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (UrlInterceptor.shouldOverride(url, view, false)) {
            return true;
        }
        requester.report(1, adId, url);
        controller.jump2Land(url);
        // Returning true keeps the popup page itself from navigating away.
        return true;
    }
}
