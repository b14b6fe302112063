/*
 * Info ad View whose icon size, margins and scale type, and whose title and description size,
 * color and margins, the caller can style; it also exposes an int getType.
 */
package com.bravavik.android.view.holder;

import android.widget.ImageView;

public interface FoxTextLintAd extends FoxInfoAd {
    int getType();

    void setIconWidthAndHeight(float width, float height);

    void setScaleType(ImageView.ScaleType scaleType);

    void setTitleSize(float titleSize);

    void setTitleColor(int titleColor);

    void setDescSize(float descSize);

    void setDescColor(int descColor);

    void setTitleMargin(int left, int top, int right, int bottom);

    void setIconMargin(int left, int top, int right, int bottom);
}
