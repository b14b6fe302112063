/*
 * Parses one product JSON object in the constructor into read-only fields for SKU, price and
 * free-trial period, and keeps the raw JSON for toString.
 */
package com.miritix.camera.android.subscribe.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it (one entry of DETAILS_LIST).
 */
public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final String mPrice;
    private final String mFreeTrialPeriod;
    private final String mJson;

    /**
     * Keys that are absent become empty strings through optString, so callers test for emptiness,
     * not null. Text that is not a JSON object throws JSONException.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mFreeTrialPeriod = o.optString("freeTrialPeriod");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * ISO 8601 period such as "P3D"; empty when the product has no free trial.
     */
    public String getFreeTrialPeriod() {
        return mFreeTrialPeriod;
    }

    @Override
    public String toString() {
        return "SkuDetails(type:" + mItemType + "):" + mJson;
    }
}
