/*
 * Contract for loading a list of native feed ads, each delivered as an IFoxBaseAd for the caller
 * to bind into its own views. The loadInfoAd overloads add an optional Activity and user id; the
 * listener is non-null.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bravavik.android.view.interfaces.FoxListener;

import java.util.List;

public interface FoxNativeInfoFeedHolder {
    void setConfigInfo(String appKey,String appSecret);

    void sendMessage(int type, String value);

    interface LoadInfoAdListener extends FoxListener {
        void infoAdSuccess(List<IFoxBaseAd> ads);

        void onError(String message);
    }

    void loadInfoAd(Activity context, int adSlotId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(int adSlotId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(Activity context, int adSlotId, String userId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(int adSlotId, String userId, @NonNull LoadInfoAdListener listener);

    void destroy();
}
