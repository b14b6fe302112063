/*
 * Contract for loading template feed ads, delivered as a list of IFoxTempletInfoFeedAd rather than
 * raw ad data. Its overloads, key setup, messaging and destroy mirror FoxNativeInfoFeedHolder, and
 * the listener passed to loadInfoAd is non-null.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.IFoxTempletInfoFeedAd;

import java.util.List;

public interface FoxTempletInfoFeedHolder {

    interface LoadInfoAdListener extends FoxListener {
        void infoAdSuccess(List<IFoxTempletInfoFeedAd> ads);

        void onError(String message);
    }

    void setConfigInfo(String appKey, String appSecret);

    void sendMessage(int type, String value);

    void loadInfoAd(Activity context, int adSlotId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(int adSlotId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(Activity context, int adSlotId, String userId, @NonNull LoadInfoAdListener listener);

    void loadInfoAd(int adSlotId, String userId, @NonNull LoadInfoAdListener listener);

    void destroy();
}
