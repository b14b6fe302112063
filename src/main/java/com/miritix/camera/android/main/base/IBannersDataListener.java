/*
 * Receives parsed banner data. Bannerbean.loadUrl calls it on the UI thread, and only with
 * non-empty data.
 */
package com.miritix.camera.android.main.base;

import com.miritix.camera.android.main.data.Bannerbean;

public interface IBannersDataListener {
    void bannersCallback(Bannerbean bannerbean);
}
