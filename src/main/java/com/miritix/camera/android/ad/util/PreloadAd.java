/*
 * A lazily created singleton that keeps at most one loaded native ad for a weakly held activity.
 * setParams records the activity and starts a preload. showFullscreenAd shows the kept ad in a
 * full-screen dialog and then preloads the next one; with nothing to show, it only preloads.
 * mIsLoading and the kept response together allow only one request at a time.
 */
package com.miritix.camera.android.ad.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.miritix.camera.android.log.Loger;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.lang.ref.WeakReference;

import mobi.android.NativeAd;

/**
 * 全屏广告预加载：loaded while the home page lives, shown full screen over it when asked; with
 * no loaded ad nothing is shown and a new load starts.
 */
public class PreloadAd {
    private static final String TAG = "PreloadAd";
    private static final String AD_ID = "05003";

    private static PreloadAd sInstance;

    /**
     * The weak reference does not keep the activity alive; the field becomes null after
     * removeTargetActivity, which also stops new preloads.
     */
    private WeakReference<Activity> mTargetActivity;
    private NativerAdResponse mAdResponse;
    private boolean mIsLoading;

    public static synchronized PreloadAd getInstance() {
        if (sInstance == null) {
            sInstance = new PreloadAd();
        }
        return sInstance;
    }

    public void setParams(Activity activity) {
        mTargetActivity = new WeakReference<>(activity);
        preload();
    }

    public void removeTargetActivity() {
        mTargetActivity = null;
    }

    public void showFullscreenAd() {
        Activity activity = mTargetActivity == null ? null : mTargetActivity.get();
        // A finished or collected activity cannot host the dialog, so the call becomes a preload
        // instead.
        if (mAdResponse == null || activity == null || activity.isFinishing()) {
            preload();
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout container = new FrameLayout(activity);
        dialog.setContentView(container);
        // The response is cleared right after show, so each ad is shown only once and does not
        // block the next preload.
        mAdResponse.show(container);
        mAdResponse = null;
        dialog.show();
        // Starts the next load at once, so an ad may be ready for the following call.
        preload();
    }

    private void preload() {
        // Example: while a request runs or an ad is kept, a second call returns at once; with no
        // target activity set, no request starts.
        if (mIsLoading || mAdResponse != null || mTargetActivity == null) {
            return;
        }
        mIsLoading = true;
        NativeAd.loadAd(AD_ID, AdParam.create().setSize(-1, -1).build(), new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                mIsLoading = false;
                // Stored even if the activity has gone since; the ad waits for the next
                // showFullscreenAd with a live activity.
                mAdResponse = nativerAdResponse;
            }

            @Override
            public void onError(String s, String msg) {
                // Nothing retries here; the next setParams or showFullscreenAd call tries again.
                mIsLoading = false;
                Loger.d(TAG, "preload onError: " + s + "-" + msg);
            }

            @Override
            public void onAdClicked(String s) {
            }

            @Override
            public void onAdClosed(String s) {
            }
        });
    }
}
