/*
 * Glide transformation that centre-crops to the output size and then rounds the corners by a
 * radius fixed at construction.
 */
package com.miritix.camera.android.gallery.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Album cover: centre crop with rounded corners.
 */
public class GalleryBitmapTransform extends BitmapTransformation {
    private static final String ID = "com.miritix.camera.android.gallery.view.GalleryBitmapTransform";

    private final int mRadius;

    public GalleryBitmapTransform(int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Rounding after the crop puts the round corners on the final edges rather than on parts
        // the crop would cut away.
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        // The radius takes part in equality, hash and disk key alike, so results with radius 8 and
        // 12 are cached apart; the hash for radius 8 is ID.hashCode() * 31 + 8.
        return o instanceof GalleryBitmapTransform && ((GalleryBitmapTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius follows the ID as four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
