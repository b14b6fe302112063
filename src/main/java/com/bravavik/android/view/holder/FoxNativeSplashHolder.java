/*
 * Contract for loading a splash ad, either served for a slot or built from a caller-supplied image
 * given as a drawable resource, a Bitmap or an image url. Success delivers a FoxSplashAd, and the
 * listener also inherits FoxBaseAdListener's callbacks. Keys, messaging and destroy follow the
 * other holders.
 */
package com.bravavik.android.view.holder;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bravavik.android.view.interfaces.FoxBaseAdListener;

public interface FoxNativeSplashHolder {

    interface LoadSplashAdListener extends FoxBaseAdListener {
        void splashAdSuccess(FoxSplashAd foxSplashAd);

        void onError(String message);
    }

    void setConfigInfo(String appKey, String appSecret);

    void sendMessage(int type, String value);

    void loadSplashAd(int adSlotId, @NonNull LoadSplashAdListener listener);

    void loadSplashAd(int adSlotId, String userId, @NonNull LoadSplashAdListener listener);

    void loadCustomImage(int adSlotId, String userId, @DrawableRes int resId, @NonNull LoadSplashAdListener listener);

    void loadCustomImage(int adSlotId, String userId, Bitmap bitmap, @NonNull LoadSplashAdListener listener);

    void loadCustomImage(int adSlotId, String userId, String imgUrl, @NonNull LoadSplashAdListener listener);

    void destroy();
}
