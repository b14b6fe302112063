/*
 * Splash ad exposed as a non-null View, with setters for its image scale type and setCountTtime.
 */
package com.bravavik.android.view.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

public interface FoxSplashAd {
    @NonNull
    View getView();

    void setScaleType(ImageView.ScaleType scaleType);

    void setCountTtime(int time);
}
