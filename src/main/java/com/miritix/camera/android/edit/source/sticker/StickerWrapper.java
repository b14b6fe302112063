/*
 * Bundles a sticker's name, package, bitmap and resource type.
 */
package com.miritix.camera.android.edit.source.sticker;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miritix.camera.android.edit.base.ResourceType;

public class StickerWrapper {
    private String mName;
    private String mPackageName;
    private Bitmap mBitmap;
    private ResourceType mType;

    public StickerWrapper(String name, String packageName, Bitmap bitmap,
            ResourceType type) {
        mName = name;
        mPackageName = packageName;
        mBitmap = bitmap;
        mType = type;
    }

    /**
     * A wrapper is usable only when the name and package are non-empty, the bitmap exists and has
     * not been recycled, and a type is set; a recycled bitmap cannot be drawn.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mPackageName) && null != mBitmap
                && !mBitmap.isRecycled() && null != mType;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public ResourceType getType() {
        return mType;
    }

}
