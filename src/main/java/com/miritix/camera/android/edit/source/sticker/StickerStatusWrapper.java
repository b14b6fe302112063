/*
 * Adds a placement rectangle and a rotation to a sticker wrapper, recording where and at what
 * angle a sticker sits. The shorter constructor leaves the rectangle null and the rotation zero,
 * so callers must handle a null rectangle.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.miritix.camera.android.edit.base.ResourceType;

public class StickerStatusWrapper extends StickerWrapper {
    private RectF mRectF;
    private float mRotation;

    public StickerStatusWrapper(String name, String packageName, Bitmap bitmap,
            ResourceType type) {
        super(name, packageName, bitmap, type);
    }

    public StickerStatusWrapper(String name, String packageName, Bitmap bitmap,
            ResourceType type, RectF rectF, float rotation) {
        super(name, packageName, bitmap, type);
        mRectF = rectF;
        mRotation = rotation;
    }

    public RectF getRectF() {
        return mRectF;
    }

    public float getRotation() {
        return mRotation;
    }
}
