/*
 * FoxImageView calls finish once a bitmap is shown, and failed when the current download fails.
 */
package com.bravavik.android.view.interfaces;

public interface FoxImageLoaderCalback {
    void finish();

    void failed();
}
