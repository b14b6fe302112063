/*
 * Pairs a SKU's details with the purchase made for it, if any; it counts as active exactly when a
 * purchase is attached, in the constructor or through setPurchase, and getToken returns null when
 * none is.
 */
package com.miritix.camera.android.subscribe.iab;

import com.miritix.camera.android.subscribe.core.SubscribeUtils;

public class SubsBean {
    SkuDetails mSkuDetails;
    Purchase mPurchase;
    private boolean mIsActive;

    public SubsBean(SkuDetails skuDetails, Purchase purchase) {
        mSkuDetails = skuDetails;
        mPurchase = purchase;
        mIsActive = mPurchase != null;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setPurchase(Purchase purchase) {
        mPurchase = purchase;
        mIsActive = mPurchase != null;
    }

    public String getPrice() {
        return mSkuDetails.getPrice();
    }

    public int getFreeTrialPeriod() {
        return SubscribeUtils.parseISO8601FreeDays(mSkuDetails.getFreeTrialPeriod());
    }

    public String getToken() {
        return mPurchase != null ? mPurchase.getToken() : null;
    }
}
