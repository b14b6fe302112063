/*
 * Besides click, exposure and close, these events carry the string a closed ad activity returns
 * and MessageData messages.
 */
package com.bravavik.android.view.interfaces;

import com.bravavik.android.view.bean.MessageData;

/**
 * Events of an ad that is on screen.
 */
public interface FoxBaseAdListener {
    void onAdClick();

    void onAdExposure();

    void onCloseClick();

    void onAdActivityClose(String data);

    void onAdMessage(MessageData data);
}
