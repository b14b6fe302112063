/*
 * Set the app key and secret, then call loadAd for a slot and user; destroy ends the holder.
 */
package com.bravavik.android.view.interfaces;

import android.support.annotation.NonNull;

import com.bravavik.android.view.holder.FoxTextLintAd;

/**
 * Text link ads: an icon with a title and a description.
 */
public interface FoxTextLinkHolder {
    /**
     * The listener gets the loaded ad through textLinkAdSuccess or a plain message through
     * onError, on top of every FoxListener event.
     */
    interface LoadTextLinkAdListener extends FoxListener {
        void textLinkAdSuccess(FoxTextLintAd ad);

        void onError(String message);
    }

    void setConfigInfo(String appKey, String appSecret);

    void sendMessage(int type, String value);

    void loadAd(int adSlotId, String userId, @NonNull LoadTextLinkAdListener listener);

    void destroy();
}
