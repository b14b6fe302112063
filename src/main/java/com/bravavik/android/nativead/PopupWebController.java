/*
 * Bridges the popup page's script calls to a PopupActivityController. close and openMyPrize arrive
 * on the web view's JavaScript thread, so they are posted to the main looper before touching the
 * controller; jump2Land and show are called from PopupWebViewClient and pass straight through.
 */
package com.bravavik.android.nativead;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Hands the popup page's requests to its dialog on the main thread. The page reaches close and
 * openMyPrize through the "TAHandler" script object.
 */
public class PopupWebController {
    private final PopupActivityController controller;
    /**
     * Main-thread handler used to leave the JavaScript bridge thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PopupWebController(PopupActivityController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.popupClose();
            }
        });
    }

    @JavascriptInterface
    public void openMyPrize(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.openMyPrize(url);
            }
        });
    }

    public void jump2Land(String url) {
        controller.jump2Land(url);
    }

    public void show() {
        controller.popupShow();
    }
}
