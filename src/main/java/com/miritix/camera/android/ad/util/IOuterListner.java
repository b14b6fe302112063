/*
 * A single boolean callback from the ad dialogs, on which the caller goes on.
 */
package com.miritix.camera.android.ad.util;

/**
 * Told by the ad dialogs when the caller may go on: true once the ad (or its fallback) has run.
 */
public interface IOuterListner {
    void adLoadedCallback(boolean result);
}
