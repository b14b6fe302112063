/*
 * A transparent WebView for a floating overlay that lets the loaded page decide whether the view
 * takes touches, and passes page events to a single listener. Each constructor runs initWebView,
 * which adds a JsBridge under the name TAHandler, turns off caching and installs default clients.
 * The page flips consumeTouch through bridge calls: webViewClickable turns it on and
 * reportEntrancePosition turns it off, and onTouchEvent reads it to decide whether to handle a
 * touch. The other bridge calls go to the listener set by setOnEventListener, and are dropped
 * while no listener is set.
 */
package com.bravavik.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravavik.android.view.interfaces.FloatOnEventListener;
import com.bravavik.android.view.webview.FoxBaseSdkWebView;

public class FloatWebView extends FoxBaseSdkWebView {
    /**
     * Starts false, so touches go unhandled until the page calls webViewClickable or
     * setConsume(true) is called; bridge calls write it and onTouchEvent reads it.
     */
    private boolean consumeTouch = false;
    private FloatOnEventListener eventListener;

    public FloatWebView(Context context) {
        super(context);
        initWebView();
    }

    public FloatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public FloatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        addJavascriptInterface(new JsBridge(), "TAHandler");
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads defer to the default, which returns false, so links load inside
                // this view.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // 如果不设置WebChromeClient，web中js方法alert、comfirm等方法不会生效
        this.setWebChromeClient(new WebChromeClient() {});
        // Transparent so that whatever lies under the overlay shows through the areas the page
        // leaves empty.
        this.setBackgroundColor(Color.TRANSPARENT);
    }


    public void setOnEventListener(FloatOnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setConsume(boolean consume) {
        this.consumeTouch = consume;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (consumeTouch) {
            return super.onTouchEvent(event);
        }
        // Reports the touch as unhandled, so dispatch can offer it to other views instead of this
        // one.
        return false;
    }


    public class JsBridge {
        // 该方法运行在Android的后台线程
        @JavascriptInterface
        public void reportEntranceData(String data) {
           if (eventListener != null){
               eventListener.reportEntranceData(data);
           }
        }

        @JavascriptInterface
        public void close() {
            if (eventListener != null){
                eventListener.close();
            }
        }

        @JavascriptInterface
        public void reportEntrancePosition(String data) {
            // Once the page reports its entrance position, touches are released again until
            // webViewClickable is called.
            consumeTouch = false;
            if (eventListener != null){
                eventListener.reportEntrancePosition(data);
            }
        }

        @JavascriptInterface
        public void webViewClickable() {
            consumeTouch = true;
        }

        @JavascriptInterface
        public void reportClosePosition(String data) {
            if (eventListener != null){
                eventListener.reportClosePosition(data);
            }
        }

        @JavascriptInterface
        public void closeViewHide() {
            if (eventListener != null){
                eventListener.closeViewHide();
            }
        }

    }

}
