/*
 * Common controls of an ad view: a listener, loading by slot with an optional user id, and
 * destroy.
 */
package com.bravavik.android.view.interfaces;

public interface FoxViewControl {
    void setAdListener(FoxListener listener);

    void loadAd(int slotId);

    void loadAd(int slotId, String userId);

    void destroy();
}
