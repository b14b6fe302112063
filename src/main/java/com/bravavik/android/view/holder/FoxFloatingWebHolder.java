/*
 * Contract for a floating web ad. The caller sets a host Activity and optional keys, loads with a
 * slot, a user and dp margin strings, then goes back, hides or destroys the ad. The nested
 * listener receives load results and page events.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;

import com.bravavik.android.view.bean.MessageData;

public interface FoxFloatingWebHolder {
    void setFloatingHost(Activity activity);

    void setConfigInfo(String appKey,String appSecret);

    void sendMessage(int type, String value);

    void loadFloatingWebAd(int slotId, String userId,String left,String top,String right,String bottom, FloatingWebAdLoadListener listener);

    boolean goBack();

    void hide();

    void destroy();

    interface FloatingWebAdLoadListener {
        void onLoadSuccess();

        void onLoadFailed(int code, String message);

        void onAdMessage(MessageData data);

        void onAdClick();

        void onCloseClick();

        void onAdActivityClose(String adSlotInfo);

    }
}
