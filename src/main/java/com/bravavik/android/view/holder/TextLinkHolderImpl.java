/*
 * Loads a text link ad: each load reads and increments a stored request counter, sends the count
 * read as deviceSlotExpCount, and builds a horizontal view with an icon beside the extra title and
 * description.
 */
package com.bravavik.android.view.holder;

import android.support.annotation.NonNull;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;

import java.util.Collections;

/**
 * Text link ad: an icon with title and description. Like the wall view it sends how many text
 * link ads this device requested today (counter reset daily by FoxSDK.init).
 */
public class TextLinkHolderImpl extends BaseHolderImpl implements FoxTextLinkHolder {
    private LoadTextLinkAdListener listener;

    public TextLinkHolderImpl() {
        super(FoxSDKType.FOX_TEXT_LINK);
    }

    @Override
    public void loadAd(int adSlotId, String userId, @NonNull LoadTextLinkAdListener listener) {
        this.listener = listener;
        // The counter starts at 1 when unset: the first load sends 1 and stores 2, the next sends
        // 2 and stores 3. It rises on every load, whether or not an ad fills.
        int count = FoxBaseSPUtils.getInstance().getInt("text_link_exposure_count", 1);
        FoxBaseSPUtils.getInstance().setInt("text_link_exposure_count", count + 1);
        request(null, adSlotId, userId, listener, Collections.singletonMap("deviceSlotExpCount", Integer.toString(count)));
    }

    @Override
    void onAdData(Context context, FoxResponseBean.DataBean data) {
        // Horizontal layout makes the image a 48dp-wide icon with the texts beside it.
        final AdItemView view = new AdItemView(context, LinearLayout.HORIZONTAL, data.getExtTitle(), data.getExtDesc(), data.getSpecType());
        showImage(view, new Runnable() {
            @Override
            public void run() {
                // Success waits until the icon image has loaded, and the listener also gets
                // exposure from BaseHolderImpl.
                if (listener != null) {
                    listener.onReceiveAd();
                    listener.textLinkAdSuccess(view);
                }
            }
        });
    }

    @Override
    void onAdError(int code, String message) {
        if (listener != null) {
            // Both error callbacks fire for serving and image load failures alike.
            listener.onFailedToReceiveAd(code, message);
            listener.onError(message);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
