/*
 * Decides a single url load; the returned value is what shouldOverrideUrlLoading should return.
 */
package com.bravavik.android.view.webview.helper;

import android.net.Uri;
import android.webkit.WebView;

import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.StringUtils;

public class UrlInterceptor {
    /**
     * Non-web urls open the app they link to; web urls stay in the web view (loaded here when
     * loadInView is set).
     */
    public static boolean shouldOverride(String url, WebView view, boolean loadInView) {
        // Any scheme other than lowercase http or https, such as "tel:", goes to openDeepLink and
        // is never loaded in the view; url must be non-null.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            StringUtils.openDeepLink(FoxBaseUtils.getApp(), Uri.parse(url));
            return true;
        }
        if (loadInView) {
            // Loading the url here and returning true keeps the navigation inside this view.
            view.loadUrl(url);
            return true;
        }
        return false;
    }
}
