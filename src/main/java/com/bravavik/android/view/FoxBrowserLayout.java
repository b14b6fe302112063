/*
 * Hosts an in-app browser made of a title bar with back and close buttons, a thin progress bar and
 * a WebView that shows ad landing pages. The layout can reuse a page already loaded into the
 * shared static preload WebView FoxSDK.mPreweb. preLoadUrl fills that shared view ahead of time.
 * Later, loadUrl either reloads the preloaded page for the matching slot or loads the given URL
 * directly, and in both cases hides the preload view. Page callbacks feed trackEvent with start
 * (42), leave (43) and finish (44) events and report load and show once per page start, using
 * static flags shared by every instance and the preload view. Page JavaScript reaches the layout
 * through JsHandler, registered as TAHandler, and destroy releases both WebViews, including the
 * shared one.
 */
package com.bravavik.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.bravavik.android.R;
import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.data.FoxBaseSDKConfigBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.EventLogger;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.JsonUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.bean.FoxPackageBaen;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.download.DownloadHelper;
import com.bravavik.android.view.util.AdEventReporter;
import com.bravavik.android.view.util.AdReportUtils;
import com.bravavik.android.view.util.ObjectParser;
import com.bravavik.android.view.video.VideoDialogFragment;
import com.bravavik.android.view.video.VideoDialogListener;
import com.bravavik.android.view.webview.FoxBaseSdkWebView;
import com.bravavik.android.view.webview.callback.WebViewCallback;
import com.bravavik.android.view.webview.helper.UrlInterceptor;
import com.bravavik.android.view.webview.jsbridge.BaseJsBridge;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内置浏览器页面
 */
public class FoxBrowserLayout extends RelativeLayout {

    /**
     * Every method here consults this first through PatchProxy.proxy. When the returned result
     * reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so it is shared by all layouts and the preload callbacks. loadUrl stores the URL it
     * was given here. The load and show reports send it alongside the page URL, and destroy uses
     * it to decide whether to report the page closed.
     */
    private static String adId;

    /**
     * Static and starts at -1. Both preLoadUrl and loadUrl overwrite it, and the page callbacks
     * compare it with FLOATING_WEB_AD to skip the show report.
     */
    public static int adType = -1;

    /**
     * 是否网页加载完毕
     */
    private static boolean pageFinished = false;

    /**
     * 跟踪事件是否等待获取
     */
    private static boolean trackPending = false;

    /**
     * Created once in initViews and kept hidden until loadUrl shows it. destroy sets it to null,
     * so after that only code guarded by a null check or a catch block still works.
     */
    private FoxBaseSdkWebView webView;
    private View controllerView;
    /**
     * Receives the URL of every download the page starts. While it is null, downloads are ignored.
     */
    private DownloadListener2 downloadListener;

    /**
     * Set on page start and again in updateForPage, and returned by getLoadUrl. A value containing
     * magicVideoSDK hides the title bar.
     */
    private String currentUrl;
    /**
     * Holds the URL of the last trackable start event. A finish event is sent for it when progress
     * reaches 100. A leave event clears it, and so does a finish event for the same URL.
     */
    private String trackUrl;

    /**
     * The back button calls this only when the visible WebView has no history to go back to.
     */
    private View.OnClickListener backClickListener;

    /**
     * 返回时上报离开事件的页面地址
     */
    private String pendingBackUrl;

    /**
     * Kept from the constructor. JsHandler.close and toNewWebView cast it to Activity, so they
     * throw ClassCastException with any other kind of context.
     */
    private Context context = null;

    private TextView titleView = null;

    private ImageButton backButton = null;

    private ImageButton closeButton = null;

    /**
     * Used as raw pixels, because initViews converts it with unit 0 (TypedValue.COMPLEX_UNIT_PX).
     * The bar is therefore 5 px on every screen.
     */
    private int progressHeight = 5;

    private ProgressBar progressBar = null;

    public DownloadTask downloadTask;

    public DownloadTask currentDownloadTask;

    private String slotId;

    /**
     * Slot of the most recent accepted preload, empty until then. loadUrl reuses the preloaded
     * page only when its slot equals this value.
     */
    private static String preloadSlotId = "";

    /**
     * Set through setmTuiaId, or by loadPackageInfo from the orderId parameter of a redirect URL.
     */
    public  String tuiaId;

    /**
     * Replaced by the result of the info request in loadPackageInfo. Any failed or empty response
     * sets it to null, so getPackageBaen can return null.
     */
    private FoxPackageBaen packageBean = new FoxPackageBaen();

    private boolean showDownloadBar = true;

    private String downloadUrl;

    /**
     * Created in setupWebViewCallbacks and released in destroy.
     */
    private JsHandler jsHandler = null;

    /**
     * The last value page JavaScript passed to TAHandler.reward. getData returns it, and it stays
     * null until the first call.
     */
    private String rewardData;

    /**
     * Time and URL of the last reported leave event. trackEvent uses them to drop a repeat leave
     * for the same URL within 1000 ms.
     */
    private long lastTrackTime = 0;
    private String lastTrackedUrl = "";

    /**
     * 上次预加载的时间，3秒内不重复预加载
     */
    public static long lastPreloadTime = 0;

    private static String preloadTitle;

    public String getLoadUrl() {
        return currentUrl;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getData() {
        return rewardData;
    }

    public String getTuiaId() {
        return tuiaId;
    }

    public void setmTuiaId(String tuiaId) {
        this.tuiaId = tuiaId;
    }

    public FoxPackageBaen getPackageBaen() {
        return packageBean;
    }

    public void setPackageBaen(FoxPackageBaen packageBaen) {
        this.packageBean = packageBaen;
    }

    public boolean isShowDownloadBar() {
        return showDownloadBar;
    }

    public void setShowDownloadBar(boolean showDownloadBar) {
        this.showDownloadBar = showDownloadBar;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public FoxBrowserLayout(Context context) {
        super(context);
        init(context);
    }

    public FoxBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FoxBrowserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * Calls the page function sdkPlayVideoCallBack. JSONObject.quote turns data into a quoted,
     * escaped JavaScript string, so code 1 with data ab"c becomes sdkPlayVideoCallBack(1,"ab\"c").
     * After destroy nothing is sent, because webView is null.
     */
    public void sendMessage(int code, String data) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), data}, this, changeQuickRedirect, false, 1985, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (webView != null) {
            String js = "javascript:sdkPlayVideoCallBack(" + code + "," + JSONObject.quote(data) + ")";
            webView.loadUrl(js);
        }
    }

    /**
     * Static, so it can run before any layout exists. adType is stored even when the call is
     * throttled. A call within 3000 ms of the last accepted one returns without loading: calls at
     * t=0, 2000 and 3500 load at 0 and at 3500 only.
     */
    public static void preLoadUrl(String url, String slotId, int adType) {
        if (PatchProxy.proxy(new Object[]{url, slotId, new Integer(adType)}, null, changeQuickRedirect, true, 1986, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        FoxBrowserLayout.adType = adType;
        if (System.currentTimeMillis() - lastPreloadTime < 3000) {
            return;
        }
        lastPreloadTime = System.currentTimeMillis();
        preloadSlotId = slotId;
        // Makes sure the preload view and its default callbacks exist. If mPreweb is still null or
        // url is empty, nothing loads and the else branch clears pageFinished.
        ensurePreWebView();
        if (FoxSDK.mPreweb != null && !StringUtils.isEmpty(url)) {
            FoxSDK.mPreweb.loadUrl(url);
            // WebView.loadUrl only starts the load, so this captures whatever title the preload
            // view had at that moment.
            preloadTitle = FoxSDK.mPreweb.getTitle();
            try {
                // ensurePreWebView has already installed the default callbacks; this set is
                // installed after them, for this preload.
                FoxSDK.mPreweb.setFoxWebViewClientAndChromeClient(new WebViewCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPageStarted(WebView view, String url) {
                        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2009, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onPageStarted(view, url);
                        // Each new page in the preload view clears pageFinished and arms
                        // trackPending so that one load report can follow.
                        FoxBrowserLayout.pageFinished = false;
                        FoxBrowserLayout.trackPending = true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2010, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onPageFinished(view, url);
                        // pageFinished becomes true only for a URL that is both trackable and a
                        // preload URL. Unlike the default callbacks, this set sends no load or
                        // show report and leaves trackPending armed.
                        FoxBrowserLayout.pageFinished = AdReportUtils.isTrackableUrl(url) && AdReportUtils.isPreloadUrl(url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean shouldOverrideUrlLoading;
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2011, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                        if (proxy.isSupported) {
                            return ((Boolean) proxy.result).booleanValue();
                        }
                        try {
                            // Non-http(s) schemes are swallowed by returning true, with no attempt
                            // to open them. From API 26 on, the WebView loads http(s) URLs itself
                            // (false). Below that, the URL is loaded into the preload view by hand
                            // and true is returned. Any exception also returns true.
                            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                shouldOverrideUrlLoading = true;
                            } else if (Build.VERSION.SDK_INT >= 26) {
                                shouldOverrideUrlLoading = false;
                            } else {
                                if (FoxSDK.mPreweb != null) {
                                    FoxSDK.mPreweb.loadUrl(url);
                                }
                                shouldOverrideUrlLoading = true;
                            }
                            return shouldOverrideUrlLoading;
                        } catch (Exception e) {
                            CrashReporter.report(e);
                            return true;
                        }
                    }
                });
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }
        } else {
            // Reached when the preload view is missing or url is empty.
            pageFinished = false;
        }
    }

    /**
     * Both branches show this layout's WebView and hide the preload view. The reuse branch needs a
     * non-empty preload URL and a slotId equal to the last preloaded slot. slotId must be non-null
     * there, or the exception goes to the catch block and nothing loads. Example: preLoadUrl(u,
     * "7", t) followed by loadUrl(u, "7", t) takes the reuse branch.
     */
    @SuppressLint({"WrongConstant"})
    public void loadUrl(String url, String slotId, int adType) {
        if (PatchProxy.proxy(new Object[]{url, slotId, new Integer(adType)}, this, changeQuickRedirect, false, 1987, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBrowserLayout.adType = adType;
            this.slotId = slotId;
            adId = url;
            if (!StringUtils.isEmpty(url) && AdReportUtils.isPreloadUrl(url) && slotId.equals(preloadSlotId)) {
                // The preload view's current URL, which is where u led after any redirects, is
                // loaded again into this WebView. If the preload view has no URL yet, url is
                // loaded instead.
                String preUrl = FoxSDK.mPreweb != null ? FoxSDK.mPreweb.getUrl() : null;
                if (!StringUtils.isEmpty(preUrl)) {
                    webView.loadUrl(preUrl);
                } else {
                    webView.loadUrl(url);
                }
                // Cleared because the page now loads afresh in this WebView.
                pageFinished = false;
                if (FoxSDK.mPreweb != null) {
                    FoxSDK.mPreweb.setVisibility(View.GONE);
                }
                webView.setVisibility(View.VISIBLE);
            } else {
                // Only native ads fetch package info before loading. Other pages get it when the
                // URL changes, through onUrlChanged.
                if (adType == FoxSDKType.NATIVE_AD.getCode()) {
                    loadPackageInfo(url);
                }
                webView.loadUrl(url);
                if (FoxSDK.mPreweb != null) {
                    FoxSDK.mPreweb.setVisibility(View.GONE);
                }
                webView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks whichever WebView is visible. The preload view counts only while it is VISIBLE, which
     * loadUrl turns off. Any exception, such as webView being null after destroy, gives false.
     */
    public boolean canGoBack() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1988, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            boolean canGoBack = (isPreWebShowing() ? FoxSDK.mPreweb : webView).canGoBack();
            return canGoBack;
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends a leave event (43) for the URL the layout's WebView shows now. After destroy the URL
     * is empty and trackEvent drops the event.
     */
    public void finishPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1989, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String url = "";
        if (webView != null) {
            url = webView.getUrl();
        }
        trackEvent(url, 43);
    }

    public boolean canGoForward() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1990, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            boolean canGoForward = (isPreWebShowing() ? FoxSDK.mPreweb : webView).canGoForward();
            return canGoForward;
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the leave event for the page remembered at its start, then clears it so onUrlChanged
     * does not report the same leave again. An empty value makes trackEvent send nothing.
     */
    public void goBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1991, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            trackEvent(pendingBackUrl, 43);
            pendingBackUrl = "";
            if (isPreWebShowing()) {
                FoxSDK.mPreweb.goBack();
            } else {
                webView.goBack();
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the preload view while it is visible, otherwise this layout's WebView, which is null
     * after destroy.
     */
    public WebView getWebView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1992, new Class[0], WebView.class);
        if (proxy.isSupported) {
            return (WebView) proxy.result;
        }
        return isPreWebShowing() ? FoxSDK.mPreweb : webView;
    }

    /**
     * controllerView is null only if inflation in initViews failed.
     */
    public void hideBrowserController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1993, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (controllerView != null) {
            controllerView.setVisibility(GONE);
        }
    }

    public void showBrowserController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1994, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (controllerView != null) {
            controllerView.setVisibility(VISIBLE);
        }
    }

    public void setWebDownloadListener(DownloadListener2 downloadListener2) {
        downloadListener = downloadListener2;
    }

    /**
     * Releases the JS bridge, then this layout's WebView together with DownloadHelper, then the
     * shared preload view. The preload view is set to null, so the next preLoadUrl or new layout
     * creates a fresh one. Because adType and adId are static, the final report uses values from
     * the most recent loadUrl or preLoadUrl call made by any layout.
     */
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1995, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (jsHandler != null) {
            jsHandler.release();
        }
        if (webView != null) {
            webView.release();
            webView = null;
            // DownloadHelper is released only while the WebView is still present, so a second
            // destroy skips it.
            DownloadHelper.release();
        }
        if (FoxSDK.mPreweb != null) {
            FoxSDK.mPreweb.release();
            FoxSDK.mPreweb = null;
        }
        // Floating web ads are dismissed through AdViewManager instead of sending the page-closed
        // report. Other ads send that report only when the URL given to loadUrl is a preload URL.
        if (adType == FoxSDKType.FLOATING_WEB_AD.getCode()) {
            AdViewManager.dismiss(AdViewManager.current);
        } else if (!StringUtils.isEmpty(adId) && AdReportUtils.isPreloadUrl(adId)) {
            AdReportUtils.reportPageClosed(slotId, adId, adType);
        }
    }

    /**
     * Stores the context for JsHandler and the close button, then builds the child views.
     */
    private void init(Context context2) {
        if (PatchProxy.proxy(new Object[]{context2}, this, changeQuickRedirect, false, 1996, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        context = context2;
        initViews(context2);
    }

    /**
     * Builds the children in order: title bar, progress bar, then a WebView placed below the bar.
     * Everything runs in one try block, so an error part way leaves the later views missing and is
     * only reported.
     */
    private void initViews(Context context2) {
        if (PatchProxy.proxy(new Object[]{context2}, this, changeQuickRedirect, false, 1997, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Inflated without a parent, then added to this layout with MATCH_PARENT width and
            // WRAP_CONTENT height (-1, -2).
            controllerView = View.inflate(context2, R.layout.fox_browser_controller, null);
            backButton = (ImageButton) controllerView.findViewById(R.id.browser_controller_back);
            closeButton = (ImageButton) controllerView.findViewById(R.id.browser_controller_close);
            titleView = (TextView) controllerView.findViewById(R.id.browser_controller_title);
            backButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2012, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Back first walks the visible WebView's history. Only when there is none is
                    // the click handed to backClickListener, and nothing happens if that listener
                    // is unset.
                    if (canGoBack()) {
                        goBack();
                    } else if (backClickListener != null) {
                        backClickListener.onClick(v);
                    }
                }
            });
            if (closeButton != null) {
                // Close is shown only when the SDK config saved under tuia_sdk_config parses and
                // allows closing. A missing or unparsable config hides the button.
                FoxBaseSDKConfigBean.DataBean dataBean = JsonUtils.fromJson(FoxBaseSPUtils.getInstance().getString("tuia_sdk_config", ""), FoxBaseSDKConfigBean.DataBean.class);
                if (dataBean != null && dataBean.isSupportClose()) {
                    closeButton.setVisibility(VISIBLE);
                } else {
                    closeButton.setVisibility(GONE);
                }
                closeButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        String url = "";
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2013, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Close acts only inside FoxActivity: it reports leaving the current page
                        // and asks the activity to close the page. With any other context the
                        // click does nothing.
                        if (context != null && (context instanceof FoxActivity)) {
                            if (webView != null) {
                                url = webView.getUrl();
                            }
                            trackEvent(url, 43);
                            ((FoxActivity) context).closePage();
                        }
                    }
                });
            }
            addView(controllerView, -1, -2);
            progressBar = (ProgressBar) View.inflate(context2, R.layout.fox_progress_horizontal, null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so progressHeight is used as raw pixels.
            addView(progressBar, -1, (int) TypedValue.applyDimension(0, (float) progressHeight, getResources().getDisplayMetrics()));
            // This value becomes the WebView's tag in setupWebView.
            int i = 1;
            setupWebView(context2, i);
            // Prepares the shared preload view as soon as a layout exists.
            ensurePreWebView();
            LayoutParams layoutParamsFF2 = new LayoutParams(-1, -1);
            addView(webView, layoutParamsFF2);
            // Rule 3 is RelativeLayout.BELOW, which places the WebView under the view with id
            // ll_browser_controller. A failure here is reported and the WebView is still added.
            try {
                ((LayoutParams) webView.getLayoutParams()).addRule(3, R.id.ll_browser_controller);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
            // Stays hidden until loadUrl makes it visible.
            webView.setVisibility(GONE);
        } catch (Exception e2) {
            CrashReporter.report(e2);
            e2.printStackTrace();
        }
    }

    /**
     * Creates the shared preload view only when it is missing, and always reinstalls the default
     * callbacks afterwards. setupPreWebCallbacks returns without doing anything while mPreweb is
     * still null.
     */
    private static void ensurePreWebView() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1998, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (FoxSDK.mPreweb == null) {
            FoxBaseUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2014, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Built from AppContext.getContext(), so it is not tied to any one layout's
                    // context.
                    FoxSDK.mPreweb = new FoxBaseSdkWebView(AppContext.getContext());
                }
            });
        }
        setupPreWebCallbacks();
    }

    /**
     * Default callbacks for the preload view. A page start arms trackPending. A page finish sends
     * the load report, and for every ad type except floating web ads the show report, once per
     * armed start and only for trackable preload URLs.
     */
    private static void setupPreWebCallbacks() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1999, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (FoxSDK.mPreweb == null) {
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            FoxSDK.mPreweb.setFoxWebViewClientAndChromeClient(new WebViewCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPageStarted(WebView view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2015, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    FoxBrowserLayout.pageFinished = false;
                    FoxBrowserLayout.trackPending = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2016, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Unlike the set installed by preLoadUrl, this one always leaves pageFinished
                    // false.
                    FoxBrowserLayout.pageFinished = false;
                    // trackPending is static and shared with the layout WebView's callbacks.
                    // Whichever view first finishes a qualifying page sends the reports and
                    // disarms the flag.
                    if (AdReportUtils.isTrackableUrl(url) && AdReportUtils.isPreloadUrl(url) && FoxBrowserLayout.trackPending) {
                        FoxBrowserLayout.trackPending = false;
                        AdReportUtils.reportPageLoaded(url, FoxBrowserLayout.adId);
                        if (FoxBrowserLayout.adType != FoxSDKType.FLOATING_WEB_AD.getCode()) {
                            AdReportUtils.reportPageShown(url, FoxBrowserLayout.adId);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2017, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // Leaves URL handling to UrlInterceptor, passing false as its third argument.
                    return UrlInterceptor.shouldOverride(url, view, false);
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Creates the WebView once, tagged with the given value, then wires its bridge, user agent,
     * download listener and page callbacks. initViews calls it with tag 1.
     */
    private void setupWebView(Context context2, int adType2) {
        if (PatchProxy.proxy(new Object[]{context2, new Integer(adType2)}, this, changeQuickRedirect, false, 2000, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LayoutParams layoutParamsFF = new LayoutParams(-1, -1);
        if (webView == null) {
            webView = new FoxBaseSdkWebView(context2);
            webView.setLayoutParams(layoutParamsFF);
            webView.setTag(Integer.valueOf(adType2));
        }
        // Repeats the null check, so it creates a view only if the code above left webView unset.
        ensureWebView(context2, adType2);
        setupWebViewCallbacks();
    }

    private void ensureWebView(Context context2, int adType) {
        if (PatchProxy.proxy(new Object[]{context2, new Integer(adType)}, this, changeQuickRedirect, false, 2001, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (webView == null) {
            LayoutParams layoutParamsFF = new LayoutParams(-1, -1);
            webView = new FoxBaseSdkWebView(context2);
            webView.setLayoutParams(layoutParamsFF);
            webView.setTag(Integer.valueOf(adType));
        }
    }

    /**
     * Requires webView to be non-null; setupWebView guarantees this before calling it.
     */
    @SuppressLint({"AddJavascriptInterface"})
    private void setupWebViewCallbacks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2002, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        jsHandler = new JsHandler(context, webView);
        // Page JavaScript reaches JsHandler's @JavascriptInterface methods through the global
        // TAHandler object, for example TAHandler.reward(data).
        webView.addJavascriptInterface(jsHandler, "TAHandler");
        // Appends the marker appsdk881 directly to the default user agent string, with no
        // separator.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "appsdk881");
        webView.setDownloadListener(new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, changeQuickRedirect, false, 2018, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the URL is forwarded; user agent, disposition, MIME type and length are
                // dropped.
                notifyDownload(url);
            }
        });
        try {
            webView.setFoxWebViewClientAndChromeClient(new WebViewCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 2019, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onProgressChanged(view, newProgress);
                    try {
                        if (progressBar != null) {
                            // Below 100 the bar is shown and set to the value, matching the max of
                            // 100 set in initViews. At 100 or above it is hidden.
                            if (newProgress >= 100) {
                                progressBar.setVisibility(GONE);
                            } else {
                                progressBar.setVisibility(VISIBLE);
                                progressBar.setProgress(newProgress);
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2020, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onPageStarted(view, url);
                    // A start event (42) is sent before currentUrl changes. For a trackable URL
                    // this also records the URL in trackUrl and pendingBackUrl.
                    trackEvent(url, 42);
                    currentUrl = url;
                    FoxBrowserLayout.pageFinished = false;
                    FoxBrowserLayout.trackPending = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2021, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onPageFinished(view, url);
                    // The finish event (44) goes to trackUrl, the URL of the last start event, and
                    // only when the view reports full progress. An empty trackUrl makes trackEvent
                    // drop it.
                    if (view.getProgress() == 100) {
                        trackEvent(trackUrl, 44);
                    }
                    // pageFinished is cleared before updateForPage, so that call shows the
                    // progress bar and the step after it hides the bar again.
                    FoxBrowserLayout.pageFinished = false;
                    if (isPreWebShowing()) {
                        updateForPage(url, FoxSDK.mPreweb);
                    } else {
                        updateForPage(url, webView);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    // Sends the load report once per armed start. For every ad type except
                    // floating web ads it also sends the show report and returns, keeping the
                    // title-bar state that updateForPage already set.
                    if (AdReportUtils.isTrackableUrl(url) && AdReportUtils.isPreloadUrl(url) && FoxBrowserLayout.trackPending) {
                        FoxBrowserLayout.trackPending = false;
                        AdReportUtils.reportPageLoaded(url, FoxBrowserLayout.adId);
                        if (FoxBrowserLayout.adType != FoxSDKType.FLOATING_WEB_AD.getCode()) {
                            AdReportUtils.reportPageShown(url, FoxBrowserLayout.adId);
                            return;
                        }
                    }
                    try {
                        // Reached for floating web ads after the reports, and for pages that sent
                        // no report. A URL containing magicVideoSDK hides the title bar.
                        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("magicVideoSDK")) {
                            hideBrowserController();
                        } else {
                            showBrowserController();
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUrlChanged(WebView view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2022, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A URL change counts as leaving the remembered page. The leave is sent once
                    // and cleared, then package info is looked up for the new URL.
                    trackEvent(pendingBackUrl, 43);
                    pendingBackUrl = "";
                    loadPackageInfo(url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    int i = 1;
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2023, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    try {
                        // Non-http(s) URLs are treated as app deep links and opened through
                        // StringUtils.openDeepLink. Event 45 is logged with start_result 1 on
                        // success or 2 on failure, and the page learns the outcome through
                        // arouseAppSuccess() or arouseAppFail(). Returning true stops the WebView
                        // from loading the link itself.
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            boolean openAppSuccess = StringUtils.openDeepLink(FoxBaseUtils.getApp(), Uri.parse(url));
                            EventLogger.create(45).put("start_result", openAppSuccess ? "1" : "2").put("land_page_url", url).put("slot_id", slotId).send();
                            StringBuilder sb = new StringBuilder();
                            sb.append("JavaScript:");
                            if (!openAppSuccess) {
                                // i starts at 1 and becomes 0 on failure, which selects
                                // arouseAppFail().
                                i = 0;
                            }
                            view.loadUrl(sb.append(i != 0 ? "arouseAppSuccess()" : "arouseAppFail()").toString());
                        } else if (Build.VERSION.SDK_INT >= 26) {
                            return false;
                        } else {
                            if (webView != null) {
                                webView.loadUrl(url);
                            }
                        }
                        return true;
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        e.printStackTrace();
                        return true;
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * 42: 页面开始加载, 43: 离开页面, 44: 页面加载完成
     */
    private void trackEvent(String url, int oper) {
        // Null or empty URLs are dropped first. A leave event (43) for the same URL as the
        // previous leave, within 1000 ms of it, is dropped too. Example: leaves for A at t=0 and
        // t=400 send one event, while a leave for B at t=400 is sent.
        if (PatchProxy.proxy(new Object[]{url, new Integer(oper)}, this, changeQuickRedirect, false, 2003, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported || StringUtils.isEmpty(url)) {
            return;
        }
        if (System.currentTimeMillis() - lastTrackTime < 1000 && 43 == oper && lastTrackedUrl.equals(url)) {
            return;
        }
        // Only trackable URLs change state or get reported. A start remembers the URL in trackUrl
        // and pendingBackUrl. A leave clears trackUrl and stamps the time used for deduplication.
        // A finish clears trackUrl only when it names the same URL.
        if (AdReportUtils.isTrackableUrl(url)) {
            if (42 == oper) {
                trackUrl = url;
                pendingBackUrl = trackUrl;
            } else if (43 == oper) {
                lastTrackedUrl = url;
                trackUrl = "";
                lastTrackTime = System.currentTimeMillis();
            } else if (44 == oper && url.equals(trackUrl)) {
                trackUrl = "";
            }
            // The report carries operateType 102, the URL's trackId parameter, the URL itself and
            // the current time in ms, sent under the event code oper.
            String trackId = StringUtils.getUrlParam(url, "trackId");
            Map<String, String> map = new HashMap<>();
            map.put("operateType", "102");
            map.put("track_id", trackId);
            map.put("act_url", url);
            map.put("operate_time", String.valueOf(System.currentTimeMillis()));
            AdEventReporter.report(oper, map);
        }
    }

    /**
     * Records url as current and shows the given view's title. It then toggles the title bar on
     * the magicVideoSDK marker and shows or hides the progress bar from the static pageFinished
     * flag.
     */
    private void updateForPage(String url, FoxBaseSdkWebView mWebView) {
        if (PatchProxy.proxy(new Object[]{url, mWebView}, this, changeQuickRedirect, false, 2004, new Class[]{String.class, FoxBaseSdkWebView.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            currentUrl = url;
            if (mWebView != null) {
                setTitle(mWebView.getTitle());
            }
            if (TextUtils.isEmpty(currentUrl) || !currentUrl.contains("magicVideoSDK")) {
                showBrowserController();
            } else {
                hideBrowserController();
            }
            if (progressBar != null) {
                if (pageFinished) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    /**
     * An empty title leaves the old text in place. Titles of 9 or more characters are cut to 7
     * characters plus "...": "ABCDEFGHIJ" shows as "ABCDEFG...", while an 8-character title shows
     * whole.
     */
    private void setTitle(String title2) {
        if (PatchProxy.proxy(new Object[]{title2}, this, changeQuickRedirect, false, 2005, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(title2)) {
            return;
        }
        if (title2.length() >= 9) {
            if (titleView != null) {
                titleView.setText(title2.substring(0, 7) + "...");
            }
        } else if (titleView != null) {
            titleView.setText(title2);
        }
    }

    /**
     * Empty URLs, and URLs matching neither case below, leave packageBean as it was.
     */
    private void loadPackageInfo(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2006, new Class[]{String.class}, Void.TYPE).isSupported || StringUtils.isEmpty(url)) {
            return;
        }
        // A URL containing this fixed landing address gets fixed package values, and no request is
        // made.
        if (url.contains("https://landing.example/render?id=NjExMA")) {
            packageBean.setApplicationName("test.apk");
            packageBean.setPackageName("com.bravavik.android.demo");
            packageBean.setStyleControl(1);
            return;
        }
        if (url.contains("/activity/redirect")) {
            // The orderId parameter becomes tuiaId and is appended to the info endpoint. The
            // response, parsed as FoxPackageBaen, replaces packageBean.
            tuiaId = StringUtils.getUrlParam(url, "orderId");
            OkGo.<String>get(FoxBaseUrl.BASE_SDK_URL_GG_INFO + tuiaId).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2024, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // An empty body, a parse that yields null, a parse exception or a request
                        // error all set packageBean to null.
                        if (response == null || StringUtils.isEmpty(response.body())) {
                            packageBean = null;
                            return;
                        }
                        FoxPackageBaen msg = ObjectParser.parse(response.body(), FoxPackageBaen.class);
                        if (msg != null) {
                            packageBean = msg;
                        } else {
                            packageBean = null;
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                        packageBean = null;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2025, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                    packageBean = null;
                }
            });
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void notifyDownload(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2007, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (downloadListener != null) {
            downloadListener.onDownload(url);
        }
    }

    /**
     * True only while the shared preload view exists and is VISIBLE. When mPreweb is null, the
     * exception is reported and false is returned, so callers fall back to this layout's WebView.
     */
    private boolean isPreWebShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2008, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (FoxSDK.mPreweb.getVisibility() == VISIBLE) {
                return true;
            }
            return false;
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Callback for downloads started by the page, set through setWebDownloadListener.
     */
    public interface DownloadListener2 {
        void onDownload(String str);
    }

    public class JsHandler extends BaseJsBridge {
        public static ChangeQuickRedirect changeQuickRedirect;

        public JsHandler(Context c, WebView webView) {
            super(c, webView);
        }

        @JavascriptInterface
        public void reward(String data) {
            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2026, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Kept for getData; a later call replaces it.
            rewardData = data;
        }

        @JavascriptInterface
        public void close() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2027, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // context is cast to Activity below, so any other kind of context would throw.
            if (context == null) {
                return;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2033, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // A FoxActivity closes through closePage unless it is already finishing, in
                    // which case finish is called. Any other activity is simply finished.
                    if (context instanceof FoxActivity) {
                        if (((FoxActivity) context).isFinishing()) {
                            ((Activity) context).finish();
                        } else {
                            ((FoxActivity) context).closePage();
                        }
                    } else {
                        ((Activity) context).finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getAppInfo(String appInfo) {
            if (PatchProxy.proxy(new Object[]{appInfo}, this, changeQuickRedirect, false, 2028, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // The app info goes to DownloadHelper, bound to whichever WebView is visible and
                // to the current slotId.
                if (isPreWebShowing()) {
                    DownloadHelper.with(context, FoxSDK.mPreweb, slotId).handleAppInfo(appInfo);
                } else {
                    DownloadHelper.with(context, webView, slotId).handleAppInfo(appInfo);
                }
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void dealH5Download(String result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2029, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                if (isPreWebShowing()) {
                    // Same routing as getAppInfo, but the page's result string goes to
                    // handleDownload.
                    DownloadHelper.with(context, FoxSDK.mPreweb, slotId).handleDownload(result);
                } else {
                    DownloadHelper.with(context, webView, slotId).handleDownload(result);
                }
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toOpenApp() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2030, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                if (isPreWebShowing()) {
                    // Behaves the same as toInstallApp: both rerun handleDownload with the info
                    // DownloadHelper has cached.
                    DownloadHelper.with(context, FoxSDK.mPreweb, slotId).handleDownload(DownloadHelper.getCachedInfo());
                } else {
                    DownloadHelper.with(context, webView, slotId).handleDownload(DownloadHelper.getCachedInfo());
                }
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toInstallApp() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2031, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                if (isPreWebShowing()) {
                    DownloadHelper.with(context, FoxSDK.mPreweb, slotId).handleDownload(DownloadHelper.getCachedInfo());
                } else {
                    DownloadHelper.with(context, webView, slotId).handleDownload(DownloadHelper.getCachedInfo());
                }
            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }
        }

        /**
         * Type 0 opens url in a VideoDialogFragment. Any other type, and only inside FoxActivity,
         * sends a MessageData with type as its code and the slot parsed from data. The work runs
         * on the activity's UI thread; context is cast to Activity without a null check.
         */
        @JavascriptInterface
        public void toNewWebView(final String url, final int type, String data) {
            if (PatchProxy.proxy(new Object[]{url, new Integer(type), data}, this, changeQuickRedirect, false, 2032, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    int localSlotId = 0;
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2034, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (type == 0) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_KEY_URL", url);
                            VideoDialogFragment videoFragment = VideoDialogFragment.newInstance(bundle);
                            String videoFragmentTag = VideoDialogFragment.class.getSimpleName();
                            videoFragment.setListener(new VideoDialogListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onResult(String key, String data) {
                                    if (PatchProxy.proxy(new Object[]{key, data}, this, changeQuickRedirect, false, 2035, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // Dialog results go to this layout's WebView. data is inserted
                                    // into the JavaScript call as is, so it must already be a
                                    // valid JavaScript expression, such as JSON or a quoted
                                    // string.
                                    if (webView == null || TextUtils.isEmpty(key)) {
                                        return;
                                    }
                                    if ("KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_ONE".equals(key)) {
                                        webView.loadUrl("javascript:receiveMsgFromWebview2(" + data + ")");
                                    } else if ("KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_TWO".equals(key)) {
                                        webView.loadUrl("javascript:webviewCloseByH5(" + data + ")");
                                    }
                                }
                            });
                            // The dialog is shown only when context is a FragmentActivity;
                            // otherwise it is created and dropped.
                            if (context instanceof FragmentActivity) {
                                videoFragment.showDialog(((FragmentActivity) context).getSupportFragmentManager(), videoFragmentTag);
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    } else if (context != null && (context instanceof FoxActivity)) {
                        try {
                            // slotid must be a digit string: {"slotid":"123"} gives 123. "12a" or
                            // an empty string leave 0 silently. A missing key, a non-string value
                            // (the cast fails) or a digit string too long for int also leave 0 and
                            // are reported.
                            Object o = new JSONObject(data).get("slotid");
                            if (!TextUtils.isEmpty((String) o) && TextUtils.isDigitsOnly((String) o)) {
                                localSlotId = Integer.parseInt((String) o);
                            }
                        } catch (Exception e2) {
                            CrashReporter.report(e2);
                            e2.printStackTrace();
                        }
                        // type passes through unchanged as the message code.
                        MessageData msg = new MessageData();
                        msg.setCode(type);
                        msg.setSlotId(localSlotId);
                        ((FoxActivity) context).sendAdMessage(msg);
                    }
                }
            });
        }
    }
}
