/*
 * onFailedToReceiveAd carries a numeric code and a message; onLoadFailed carries nothing.
 */
package com.bravavik.android.view.interfaces;

/**
 * Listener of the ad views: loading results on top of the on-screen events.
 */
public interface FoxListener extends FoxBaseAdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(int code, String msg);

    void onLoadFailed();
}
