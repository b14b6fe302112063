/*
 * Loads a template feed ad: every overload reaches the four-argument loadInfoAd, which keeps the
 * listener and starts request with no extra parameters. The view shows the image with the ad's
 * extra title and description below it and is handed over once the image has loaded.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.interfaces.IFoxTempletInfoFeedAd;

import java.util.Collections;

/**
 * Template feed ad: the creative with its title and description below, delivered as a list.
 */
public class TempletInfoFeedHolderImpl extends BaseHolderImpl implements FoxTempletInfoFeedHolder {
    private LoadInfoAdListener listener;

    public TempletInfoFeedHolderImpl() {
        super(FoxSDKType.FOX_TEMPLET_INFO_FEED);
    }

    @Override
    public void loadInfoAd(Activity context, int adSlotId, @NonNull LoadInfoAdListener listener) {
        // Overloads without a user id pass an empty string; those without an activity pass null,
        // so the application context is used.
        loadInfoAd(context, adSlotId, "", listener);
    }

    @Override
    public void loadInfoAd(int adSlotId, @NonNull LoadInfoAdListener listener) {
        loadInfoAd(null, adSlotId, "", listener);
    }

    @Override
    public void loadInfoAd(int adSlotId, String userId, @NonNull LoadInfoAdListener listener) {
        loadInfoAd(null, adSlotId, userId, listener);
    }

    @Override
    public void loadInfoAd(Activity context, int adSlotId, String userId, @NonNull LoadInfoAdListener listener) {
        this.listener = listener;
        // The listener doubles as the FoxBaseAdListener, so it also receives exposure, click and
        // page events.
        request(context, adSlotId, userId, listener, Collections.<String, String>emptyMap());
    }

    @Override
    void onAdData(Context context, FoxResponseBean.DataBean data) {
        // The text column appears only when extTitle or extDesc is non-null; with both null only
        // the image shows.
        final AdItemView view = new AdItemView(context, LinearLayout.VERTICAL, data.getExtTitle(), data.getExtDesc(), data.getSpecType());
        showImage(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd();
                    // The list always holds exactly one view, the single ad this request served.
                    listener.infoAdSuccess(Collections.<IFoxTempletInfoFeedAd>singletonList(view));
                }
            }
        });
    }

    @Override
    void onAdError(int code, String message) {
        if (listener != null) {
            // Both error callbacks fire, whether the serving request or the image load failed.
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
