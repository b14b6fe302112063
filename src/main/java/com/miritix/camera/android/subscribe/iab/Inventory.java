/*
 * Holds two lookup tables keyed by SKU, one of product details and one of owned purchases. Only
 * classes in the same package can fill them, and the getters return null for an unknown SKU.
 */
package com.miritix.camera.android.subscribe.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and owned purchases returned by IabHelper.queryInventoryAsync, by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * A second entry with the same SKU replaces the first, so each SKU keeps at most one details
     * object and one purchase.
     */
    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
