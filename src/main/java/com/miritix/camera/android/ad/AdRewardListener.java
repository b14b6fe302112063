/*
 * Only onError must be implemented; every other event defaults to doing nothing. AdLoader calls
 * onShow before onShown, onReward before onRewarded, and onAdClosed before onRewardClosed.
 * onAdLoaded comes only when a load ran first.
 */
package com.miritix.camera.android.ad;

/**
 * Events of a reward video started through AdLoader. The screens built against different ad
 * versions listen under different names, so every name is told and each listener overrides the
 * ones it uses.
 */
public interface AdRewardListener {
    default void onAdLoaded(String slotId) {
    }

    default void onShow(String slotId) {
    }

    default void onShown(String slotId) {
    }

    default void onReward(String slotId, boolean rewarded) {
    }

    default void onRewarded(String slotId, boolean rewarded) {
    }

    default void onSkipped(String slotId) {
    }

    default void onAdClosed(String slotId) {
    }

    default void onRewardClosed(String slotId) {
    }

    void onError(String slotId, String message);
}
