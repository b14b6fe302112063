/*
 * Contract for loading one native info ad, delivered as a ready FoxInfoAd view. It offers the same
 * loadInfoAd overloads, key setup, messaging and destroy as the feed holder, but a single ad per
 * success callback.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bravavik.android.view.interfaces.FoxListener;

public interface FoxNativeInfoHolder {
    void setConfigInfo(String appKey,String appSecret);

    void sendMessage(int type, String value);

    interface LoadInfoAdListener extends FoxListener {
        void infoAdSuccess(FoxInfoAd ad);

        void onError(String message);
    }

    void loadInfoAd(Activity context, int adSlotId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(int adSlotId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(Activity context, int adSlotId, String userId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(int adSlotId, String userId, @NonNull LoadInfoAdListener listener);

    void destroy();
}
