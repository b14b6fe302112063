/*
 * Chrome client that drives a progress bar found in the ad's reward dialog. At construction it
 * moves the bar below the status bar, and while a page loads it shows the bar. Without an Ad, a
 * reward dialog or a progressBar view, it acts as a plain WebChromeClient.
 */
package com.bravavik.android.nativead;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bravavik.android.R;
import com.bravavik.android.base.util.ScreenUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ProgressChromeClient extends WebChromeClient {
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Ad ad;

    public ProgressChromeClient(Ad ad) {
        this.ad = ad;
        // Each early return leaves progressBar null, and onProgressChanged checks for that.
        if (ad == null || ad.getRewardDialog() == null) {
            return;
        }
        this.progressBar = (ProgressBar) ad.getRewardDialog().findViewById(R.id.progressBar);
        if (this.progressBar == null) {
            return;
        }
        // The cast requires the bar's parent to be a FrameLayout. The top margin equals the status
        // bar height, so the bar sits just under it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.progressBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight();
        this.progressBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        if (!PatchProxy.proxy(new Object[]{webView, new Integer(progress)}, this, changeQuickRedirect, false, 1829, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            super.onProgressChanged(webView, progress);
            if (this.progressBar != null) {
                this.progressBar.setProgress(progress);
                // Progress 0 to 97 shows the bar and 98 or more hides it; for example, 50 shows it
                // and 98 hides it. A negative value updates the progress but leaves visibility
                // unchanged.
                if (progress >= 0 && progress < 98) {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
                if (progress >= 98) {
                    this.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
