/*
 * Holds a shadow's blur radius, x and y offsets and colour, and copies them onto any Paint through
 * setShadowLayer, so one instance can be applied to several paints.
 */
package com.miritix.camera.android.edit.text.core;

import android.graphics.Paint;

public class ShadowLayer {
    float mRadius;
    float mDx;
    float mDy;

    int mShadowColor;

    public ShadowLayer(float radius, float dx, float dy, int shadowColor) {
        mRadius = radius;
        mDx = dx;
        mDy = dy;
        mShadowColor = shadowColor;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getDx() {
        return mDx;
    }

    public float getDy() {
        return mDy;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void apply(Paint paint) {
        paint.setShadowLayer(mRadius, mDx, mDy, mShadowColor);
    }
}
