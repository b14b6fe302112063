/*
 * A full-screen popup that hosts a web page in an AdWebView, with a back button and a progress bar
 * laid over it. The constructor stores the ad id, slot id and url and then builds the views, and
 * show() loads the url before displaying the popup. Navigation is handled by a PopupWebViewClient
 * wired to a PopupWebController built around this dialog, which calls back into the controller
 * methods here to close the popup or open a landing page. Load progress from the chrome client
 * drives the progress bar.
 */
package com.bravavik.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravavik.android.R;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.util.ScreenUtil;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.base.util.xpopup.impl.FullScreenPopupView;
import com.bravavik.android.nativead.AdWebView;
import com.bravavik.android.nativead.PopupActivityController;
import com.bravavik.android.nativead.PopupWebController;
import com.bravavik.android.nativead.PopupWebViewClient;
import com.bravavik.android.nativead.WebRequester;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@SuppressLint("ViewConstructor")
public class PopupActivityDialog extends FullScreenPopupView implements PopupActivityController {
    public static ChangeQuickRedirect changeQuickRedirect;

    private AdWebView webView;
    private ImageView backButton;
    private ProgressBar progressBar;
    private Activity activity;
    private String url;
    private String adId;
    private String slotId;

    /**
     * adId must be assigned before initView runs, because initView passes it to the
     * PopupWebViewClient.
     */
    public PopupActivityDialog(@NonNull Activity context, String adId, String slotId, String url) {
        super(context);
        activity = context;
        this.adId = adId;
        this.url = url;
        this.slotId = slotId;
        initView(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_popup_activity;
    }

    private void initView(Activity context) {
        // When a Robust patch reports isSupported, the patched code has handled the call and the
        // body below is skipped; the same check opens the other methods.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2178, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        backButton = findViewById(R.id.popup_web_back);
        progressBar = findViewById(R.id.popup_web_progress);
        // The cast requires the bar's parent to be a FrameLayout. The top margin is set to the
        // status bar height so the full-screen popup does not draw the bar underneath it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight();
        progressBar.setLayoutParams(layoutParams);
        FrameLayout webViewContainer = findViewById(R.id.popup_web_container);
        // The web view is created in code with the activity as its context and is added to the
        // container only after its clients are set.
        webView = new AdWebView(context);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 2185, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                // Once hidden, the bar ignores later progress until setProgressBarVisibility(true)
                // shows it again. For example, 40 sets progress 40 and shows the bar, 98 hides it,
                // and a later 10 from a new page is ignored.
                if (progressBar.getVisibility() == GONE) {
                    return;
                }
                progressBar.setProgress(newProgress);
                if (newProgress >= 0 && newProgress < 98) {
                    progressBar.setVisibility(VISIBLE);
                }
                if (newProgress >= 98) {
                    progressBar.setVisibility(GONE);
                }
            }
        });
        // The controller holds this dialog so that script or URL handling in the client can reach
        // popupClose and jump2Land.
        PopupWebController webController = new PopupWebController(this);
        WebRequester webRequester = new WebRequester();
        PopupWebViewClient webViewClient2 = new PopupWebViewClient(webView, adId, webRequester, webController);
        webView.setWebViewClient(webViewClient2);
        webViewContainer.addView(webView);
    }

    public AdWebView getWebView() {
        return webView;
    }

    public void setBackVisibility(boolean visibility) {
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2180, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        backButton.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setProgressBarVisibility(boolean visibility) {
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2181, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        progressBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public BasePopupView show() {
        // A patch-supplied result is returned as is, without loading the url.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2182, new Class[0], BasePopupView.class);
        if (result.isSupported) {
            return (BasePopupView) result.result;
        }
        // The url is reloaded on every call to show, not only the first.
        if (webView != null) {
            this.webView.loadUrl(this.url);
        }
        return super.show();
    }

    @Override
    public void popupShow() {

    }

    @Override
    public void popupClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2183, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Closing is delegated to the popup base class.
        dismiss();
    }

    @Override
    public void openMyPrize(String url) {
    }

    @Override
    public void jump2Land(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2184, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Opens the landing url in FoxActivity, tagged as a native ad. This popup is not dismissed
        // first.
        FoxActivity.launchWithUrl(activity, slotId, adId, url, FoxSDKType.NATIVE_AD.getCode());
    }
}
