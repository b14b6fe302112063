/*
 * Loads a splash ad: the request may carry a custom bitmap or image URL used when the ad has sckId
 * 0. Once the image shows, the app gets the view and a skip countdown starts, and its end or a tap
 * on the label goes out as onCloseClick. The load overloads without a custom image still reach the
 * same request.
 */
package com.bravavik.android.view.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.view.bean.FoxResponseBean;

import java.util.Collections;

/**
 * Splash ad: the creative with a skip countdown; the end of the countdown or a tap on it counts as
 * closing the ad.
 */
public class NativeSplashHolderImpl extends BaseHolderImpl implements FoxNativeSplashHolder {
    private LoadSplashAdListener listener;

    public NativeSplashHolderImpl() {
        super(FoxSDKType.FOX_NATIVE_SPLASH);
    }

    @Override
    public void loadSplashAd(int adSlotId, @NonNull LoadSplashAdListener listener) {
        loadSplashAd(adSlotId, "", listener);
    }

    @Override
    public void loadSplashAd(int adSlotId, String userId, @NonNull LoadSplashAdListener listener) {
        this.listener = listener;
        // No context is passed, so the view is built with the application context.
        request(null, adSlotId, userId, listener, Collections.<String, String>emptyMap());
    }

    @Override
    public void loadCustomImage(int adSlotId, String userId, int resId, @NonNull LoadSplashAdListener listener) {
        // decodeResource returns null when the resource cannot be decoded, and then showImage
        // falls back to a custom URL or reports an invalid custom image.
        loadCustomImage(adSlotId, userId, BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId), listener);
    }

    @Override
    public void loadCustomImage(int adSlotId, String userId, Bitmap bitmap, @NonNull LoadSplashAdListener listener) {
        // The field stays set, so later loadSplashAd calls on this holder also send the custom
        // image flag and may show this bitmap.
        customBitmap = bitmap;
        loadSplashAd(adSlotId, userId, listener);
    }

    @Override
    public void loadCustomImage(int adSlotId, String userId, String imgUrl, @NonNull LoadSplashAdListener listener) {
        // Like the bitmap, this URL stays set for later loads; a bitmap already set takes priority
        // over it.
        customImageUrl = imgUrl;
        loadSplashAd(adSlotId, userId, listener);
    }

    @Override
    void onAdData(Context context, FoxResponseBean.DataBean data) {
        final AdItemView view = new AdItemView(context, LinearLayout.VERTICAL, null, null, data.getSpecType());
        showImage(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Called before the countdown starts, so the app can place the view while the
                    // skip label begins counting.
                    listener.splashAdSuccess(view);
                }
                // The label's own click listener takes taps on it, so tapping skip closes the ad
                // without opening the landing page.
                view.startCountdown(new Runnable() {
                    @Override
                    public void run() {
                        onCloseClick();
                    }
                });
            }
        });
    }

    @Override
    void onAdError(int code, String message) {
        // Only onError is called here; this listener never gets onFailedToReceiveAd.
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
