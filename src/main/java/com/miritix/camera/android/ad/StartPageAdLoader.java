/*
 * A lazily created singleton that runs at most one load of the start-page native ad at a time.
 * mAdIsLoad blocks a second request while one runs. A kept response turns loadAd into a no-op
 * until destroyInstance drops the loader. A splash that arrives first sets a delegate and has the
 * ad pushed to it; a splash that arrives later reads getNativerAdResponse.
 */
package com.miritix.camera.android.ad;

import com.miritix.camera.android.log.Loger;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import mobi.android.NativeAd;

/**
 * 开屏广告加载：an ad that arrives while a delegate is set goes to the delegate, otherwise it is
 * kept until the splash asks for it.
 */
public class StartPageAdLoader {
    private static final String TAG = "StartPageAdLoader";
    private static final String AD_ID = "05001";

    private static StartPageAdLoader sInstance;

    /**
     * Kept only when no delegate was set at the moment the ad arrived; an ad passed to the
     * delegate is never stored.
     */
    private NativerAdResponse mNativerAdResponse;
    private IAdLoadDelegate mAdLoadDelegate;
    /**
     * True from the load call until the SDK answers with either success or an error.
     */
    private boolean mAdIsLoad;

    private StartPageAdLoader() {
    }

    /**
     * Synchronized so that two callers cannot create two loaders.
     */
    public static synchronized StartPageAdLoader getInstance() {
        if (sInstance == null) {
            sInstance = new StartPageAdLoader();
        }
        return sInstance;
    }

    /**
     * A shown ad is used once: the next getInstance starts from an empty loader.
     */
    public synchronized void destroyInstance() {
        // Only the singleton reference and the stored state are cleared; a load still in flight
        // calls back into this old object, not into the next instance.
        mAdLoadDelegate = null;
        mNativerAdResponse = null;
        sInstance = null;
    }

    public void loadAd() {
        // Example: two quick calls start one request; once an ad is stored, further calls do
        // nothing until destroyInstance.
        if (mAdIsLoad || isAdAvalible()) {
            return;
        }
        mAdIsLoad = true;
        NativeAd.loadAd(AD_ID, AdParam.create().setSize(-1, -1).build(), new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                mAdIsLoad = false;
                // The delegate is read when the ad arrives, not when the load started.
                if (mAdLoadDelegate != null) {
                    mAdLoadDelegate.onAdLoaded(nativerAdResponse);
                } else {
                    mNativerAdResponse = nativerAdResponse;
                }
            }

            @Override
            public void onError(String s, String msg) {
                // An error leaves no ad stored, so the next loadAd tries again.
                mAdIsLoad = false;
                Loger.d(TAG, "loadAd onError: " + s + "-" + msg);
            }

            @Override
            public void onAdClicked(String s) {
            }

            @Override
            public void onAdClosed(String s) {
            }
        });
    }

    public boolean isAdAvalible() {
        return mNativerAdResponse != null;
    }

    public boolean isAdIsLoad() {
        return mAdIsLoad;
    }

    public NativerAdResponse getNativerAdResponse() {
        return mNativerAdResponse;
    }

    /**
     * Passing null makes later loads keep the ad instead of pushing it.
     */
    public void setAdLoadDelegate(IAdLoadDelegate adLoadDelegate) {
        mAdLoadDelegate = adLoadDelegate;
    }
}
