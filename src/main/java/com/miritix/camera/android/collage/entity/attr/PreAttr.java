/*
 * Holds one canvas attribute: a whole-number rotation, a translation point and horizontal and
 * vertical flip flags. The constructors are package-private, so code outside the package gets
 * instances from the two static factories. createDefaultAttr gives zero rotation, a (0,0)
 * translation and no flips.
 */
package com.miritix.camera.android.collage.entity.attr;

import android.graphics.PointF;

public class PreAttr implements IAttr {
    private int mRotation;
    private PointF mTranslationPoint;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    PreAttr() {
        mRotation = 0;
        mTranslationPoint = new PointF(0, 0);
        mFlipHorizontal = false;
        mFlipVertical = false;
    }

    PreAttr(int rotation, float tx, float ty, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mTranslationPoint = new PointF(tx, ty);
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    @Override
    public int getRotate() {
        return mRotation;
    }

    @Override
    public PointF getTranslate() {
        // Returns the stored PointF itself, so a caller that changes it also changes this
        // attribute.
        return mTranslationPoint;
    }

    @Override
    public boolean flipHorizontal() {
        return mFlipHorizontal;
    }

    @Override
    public boolean flipVertical() {
        return mFlipVertical;
    }

    public static IAttr createDefaultAttr() {
        return new PreAttr();
    }

    public static IAttr createAttr(int rotation, float tx, float ty, boolean flipHorizontal, boolean flipVertical) {
        return new PreAttr(rotation, tx, ty, flipHorizontal, flipVertical);
    }

}
