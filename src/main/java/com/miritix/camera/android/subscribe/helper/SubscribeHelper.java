/*
 * Names the one monthly and one yearly subscription SKU and exposes each as an unmodifiable list
 * through a lazily created singleton.
 */
package com.miritix.camera.android.subscribe.helper;

import java.util.Collections;
import java.util.List;

/**
 * The subscription products offered, by kind: one monthly and one yearly SKU.
 */
public class SubscribeHelper {
    public static final String MONTH_SKU = "monthlyvip2599.apluscam";
    public static final String YEAR_SKU = "yearlyvip9588.apluscam";

    private static SubscribeHelper sInstance;

    /**
     * singletonList lists reject add and remove, so the offered SKUs cannot change at run time.
     */
    private final List<String> mMonthSubscribe = Collections.singletonList(MONTH_SKU);
    private final List<String> mYearSubscribe = Collections.singletonList(YEAR_SKU);

    /**
     * synchronized so two threads asking at the same moment cannot create two instances.
     */
    public static synchronized SubscribeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SubscribeHelper();
        }
        return sInstance;
    }

    public List<String> getMonthSubscribe() {
        return mMonthSubscribe;
    }

    public List<String> getYearSubscribe() {
        return mYearSubscribe;
    }

    /**
     * Called from the background alarm cycle. The product lists are fixed in the app (no server
     * config supplies other SKUs), so there is nothing to refresh.
     */
    public void schueSync() {
    }
}
