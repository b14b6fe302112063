/*
 * Wraps the mediation RewardAd calls. showRewardedAd plays a ready video at once or loads one
 * first. loadRewardAd shows the video as soon as it has loaded. Every show goes through
 * showListener, which turns each SDK callback into the paired AdRewardListener calls.
 */
package com.miritix.camera.android.ad;

import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

import mobi.android.RewardAd;

/**
 * Loads and plays reward videos for the unlock buttons; the reward is reported only when the
 * video has been watched to the end.
 */
public class AdLoader {

    public interface AdRewardListener extends com.miritix.camera.android.ad.AdRewardListener {
    }

    /**
     * listener must be non-null, because every callback uses it without a check; a successful load
     * always leads straight to a show.
     */
    public static void loadRewardAd(String slotId, final com.miritix.camera.android.ad.AdRewardListener listener) {
        RewardAd.loadAd(slotId, new RewardAdLoadListener() {
            @Override
            public void onLoaded(String s, RewardAdResponse rewardAdResponse) {
                // The show starts inside the load callback, so the caller hears onAdLoaded just
                // before the video plays.
                listener.onAdLoaded(s);
                RewardAd.show(s, showListener(listener));
            }

            @Override
            public void onError(String s, String msg) {
                listener.onError(s, msg);
            }
        });
    }

    public static void showRewardedAd(String slotId, com.miritix.camera.android.ad.AdRewardListener listener) {
        // When the ad is not ready, the load path shows it once it arrives, so the caller gets the
        // same events later, plus onAdLoaded.
        if (RewardAd.isReady(slotId)) {
            RewardAd.show(slotId, showListener(listener));
        } else {
            loadRewardAd(slotId, listener);
        }
    }

    private static RewardAdShowListener showListener(final com.miritix.camera.android.ad.AdRewardListener listener) {
        return new RewardAdShowListener() {
            @Override
            public void onADShow(String s) {
                // The names are always called in this fixed order: onShow, then onShown.
                listener.onShow(s);
                listener.onShown(s);
            }

            @Override
            public void onADClick(String s) {
            }

            @Override
            public void onADFinish(String s, boolean rewarded) {
                // When rewarded is false, onSkipped fires and neither reward call is made.
                if (rewarded) {
                    listener.onReward(s, true);
                    listener.onRewarded(s, true);
                } else {
                    listener.onSkipped(s);
                }
                // The close events follow the reward or skip event in every case.
                listener.onAdClosed(s);
                listener.onRewardClosed(s);
            }
        };
    }
}
