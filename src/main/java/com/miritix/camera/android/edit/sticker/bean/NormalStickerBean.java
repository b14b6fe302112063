/*
 * Wraps a StickerWrapper as a plain sticker bean. The bitmap's longer side gets a fixed default
 * size and the sticker is centred in the view. It is then passed to init with no rotation. Drawing
 * and handle layout are inherited, and package name and type are read from the wrapper.
 */
package com.miritix.camera.android.edit.sticker.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerWrapper;
import com.miritix.camera.android.edit.sticker.util.InvalidateObserver;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;

public class NormalStickerBean extends AbstractStickerBean<StickerWrapper> {
    private float mStickerDefaultDrawWidth;
    private float mStickerDefaultDrawHeight;


    public NormalStickerBean(StickerWrapper sticker, @NonNull InvalidateObserver observer, Matrix matrix, RectF currentViewRect) {
        super(sticker, observer, matrix);
        Bitmap bitmap = sticker.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The longer side takes STICKER_DEFAULT_DRAW_SIZE and the shorter keeps the ratio. A
        // 500x250 bitmap therefore gets half the default size as its height, and a square bitmap
        // gets the default size on both sides.
        if (w > h) {
            mStickerDefaultDrawWidth = StickerConstant.STICKER_DEFAULT_DRAW_SIZE;
            mStickerDefaultDrawHeight = mStickerDefaultDrawWidth / w * h;
        } else if (w < h) {
            mStickerDefaultDrawHeight = StickerConstant.STICKER_DEFAULT_DRAW_SIZE;
            mStickerDefaultDrawWidth = mStickerDefaultDrawHeight / h * w;
        } else {
            mStickerDefaultDrawWidth = StickerConstant.STICKER_DEFAULT_DRAW_SIZE;
            mStickerDefaultDrawHeight = StickerConstant.STICKER_DEFAULT_DRAW_SIZE;
        }
        float stickerDrawWidth = getStickerDefaultDrawWidth();
        float stickerDrawHeight = getStickerDefaultDrawHeight();
        // Equal margins centre the sticker. A view smaller than the sticker gives negative offsets
        // and a rect that reaches beyond the view.
        float offsetX = (currentViewRect.width() - stickerDrawWidth) / 2;
        float offsetY = (currentViewRect.height() - stickerDrawHeight) / 2;
        RectF rectF = new RectF(currentViewRect.left + offsetX,
                currentViewRect.top + offsetY,
                currentViewRect.right - offsetX,
                currentViewRect.bottom - offsetY);
        init(getTarget().getBitmap(), rectF, 0f);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public float getStickerDefaultDrawWidth() {
        return mStickerDefaultDrawWidth;
    }

    @Override
    public float getStickerDefaultDrawHeight() {
        return mStickerDefaultDrawHeight;
    }

    @Override
    public String getPackageName() {
        return getTarget().getPackageName();
    }

    @Override
    public ResourceType getType() {
        return getTarget().getType();
    }

    /**
     * The key is this bean's hashCode, not a value read from the sticker.
     */
    @Override
    public int getKey() {
        return this.hashCode();
    }
}
