/*
 * Answers the ad-free, updated and fully-unlocked questions from one call, VipHelper.isSVip, so
 * all three always agree.
 */
package com.miritix.camera.android.update;

import com.miritix.camera.android.vip.util.VipHelper;

/**
 * 免广告/解锁状态，只由订阅记录决定
 */
public class UpdateChecker {

    public static boolean isAdFree() {
        return VipHelper.isSVip();
    }

    public static boolean isUpdated() {
        return VipHelper.isSVip();
    }

    public static boolean isAllUnlocked() {
        return VipHelper.isSVip();
    }

    /**
     * Goes through isAdFree, so ad skipping follows the same single check.
     */
    public static boolean shouldSkipAd() {
        return isAdFree();
    }
}
