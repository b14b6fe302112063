/*
 * A RelativeLayout base for ad views that holds the app key, secret and listener set on it and
 * forwards ad loads to the shared FoxView. Call setConfigInfo and setAdListener before
 * loadAdRequest, because their values are read when the request starts.
 */
package com.bravavik.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.ServingCallback;

import java.util.HashMap;
import java.util.Map;

public class AdBase extends RelativeLayout {
    private boolean mUseImage = false;
    public FoxListener mFoxListener;
    private String mAppKey;
    private String mAppSecret;

    public AdBase(Context context) {
        this(context, null);
    }

    public AdBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConfigInfo(String appKey, String appSecret) {
        // If these stay null or empty, FoxView uses StringUtils.getAppKey and getAppSecret
        // instead.
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    public void setAdListener(FoxListener foxListener) {
        mFoxListener = foxListener;
    }

    /**
     * Passes the stored key, secret and listener to FoxView. It wraps the caller's callback so
     * that a null servingCallback is skipped rather than called. A null params becomes an empty
     * map. Any exception thrown while the request starts is reported to CrashReporter, and the
     * call returns without notifying either listener.
     */
    public void loadAdRequest(int adSlotId, String userId, boolean useImage, Map<String, String> params, final ServingCallback servingCallback) {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            mUseImage = useImage;
            FoxView.build().loadAdRequest(adSlotId, userId, useImage, mAppKey, mAppSecret, params, mFoxListener, new ServingCallback() {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean adCommodityBean) {
                    if (servingCallback != null) {
                        servingCallback.onServingDataCorrect(adCommodityBean);
                    }
                }

                @Override
                public void onServingDataError(int errorCode, String errorMsg) {
                    if (servingCallback != null) {
                        servingCallback.onServingDataError(errorCode, errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
