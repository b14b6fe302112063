/*
 * Wraps a StickerWrapper as a cutout sticker bean. It always starts at a default size centred in
 * the view with no rotation. refreshRectF re-centres the sticker in a new view rect using the size
 * stored by the constructor. drawBound picks handles much like the other beans, but draws every
 * handle with draw and never as a filled circle. The bean has no circle paint and no
 * countOtherRect override.
 */
package com.miritix.camera.android.edit.sticker.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerWrapper;
import com.miritix.camera.android.edit.sticker.function.PositionFunction;
import com.miritix.camera.android.edit.sticker.util.InvalidateObserver;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;

public class CutoutStickerBean extends AbstractStickerBean<StickerWrapper> {
    /**
     * Default draw size from the bitmap's aspect ratio. It is set once here, and refreshRectF
     * reuses it.
     */
    private float mStickerDefaultDrawWidth;
    private float mStickerDefaultDrawHeight;

    public CutoutStickerBean(StickerWrapper sticker, @NonNull InvalidateObserver observer, Matrix matrix, RectF currentViewRect) {
        super(sticker, observer, matrix);
        Bitmap bitmap = sticker.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The longer side is set to STICKER_DEFAULT_DRAW_SIZE and the shorter side keeps the
        // ratio. A 300x150 bitmap therefore gets half the default size as its height.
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
        // The two margins are equal, so the rect is centred. A 900-wide view with a 300-wide
        // sticker gives offsetX 300, and the rect is still 300 wide.
        float offsetX = (currentViewRect.width() - stickerDrawWidth) / 2;
        float offsetY = (currentViewRect.height() - stickerDrawHeight) / 2;
        RectF rectF = new RectF(currentViewRect.left + offsetX,
                currentViewRect.top + offsetY,
                currentViewRect.right - offsetX,
                currentViewRect.bottom - offsetY);
        init(getTarget().getBitmap(), rectF, 0);
    }

    /**
     * Recomputes the centred rect for a new view rect from the stored default size, and calls init
     * again with rotation 0, as the constructor does.
     */
    public void refreshRectF(RectF currentViewRect) {
        float stickerDrawWidth = getStickerDefaultDrawWidth();
        float stickerDrawHeight = getStickerDefaultDrawHeight();
        float offsetX = (currentViewRect.width() - stickerDrawWidth) / 2;
        float offsetY = (currentViewRect.height() - stickerDrawHeight) / 2;
        RectF rectF = new RectF(currentViewRect.left + offsetX,
                currentViewRect.top + offsetY,
                currentViewRect.right - offsetX,
                currentViewRect.bottom - offsetY);
        init(getTarget().getBitmap(), rectF, 0);
    }

    /**
     * Draws only for a selected bean. The rotation about the rect centre makes the frame follow
     * the sticker, and restoreToCount removes it on every path.
     */
    @Override
    public void drawBound(Canvas canvas, int isCutoutFunction, Paint boundsPaint, Paint linePaint) {
        RectF rectF = getRect();
        int count = canvas.save();
        canvas.rotate(getDegree(), rectF.centerX(), rectF.centerY());

        if (isSelected()) {
            // Doodle-warp with a non-zero active mode, exactly one of modes 4 and 1, or edit mode
            // each draw only a linePaint frame.
            if (isDoodleWarpMode() && getActiveMode() != 0) {
                canvas.drawRect(rectF, linePaint);
            } else if (isModeEnable(4) && !isModeEnable(1)) {
                canvas.drawRect(rectF, linePaint);
            } else if (!isModeEnable(4) && isModeEnable(1)) {
                canvas.drawRect(rectF, linePaint);
            } else if (isEnterEditMode()) {//进入一键抠图编辑模式
                canvas.drawRect(rectF, linePaint);
            } else {
                canvas.drawRect(rectF, boundsPaint);
                // Value 3 draws key 1 with draw rather than as a circle. 7 or 8 selects keys 3 and
                // 4, and 9 or 10 selects keys 5 and 6. SparseArray.get returns null for an absent
                // key.
                if (isCutoutFunction == 3) {
                    PositionFunction rotateFunction = getFunctions().get(1);
                    rotateFunction.draw(canvas, mCacheIntRect);
                } else if (isCutoutFunction == 7 || isCutoutFunction == 8) {
                    PositionFunction function = getFunctions().get(3);
                    function.draw(canvas, mCacheIntRect);
                    function = getFunctions().get(4);
                    function.draw(canvas, mCacheIntRect);
                } else if (isCutoutFunction == 9 || isCutoutFunction == 10) {
                    PositionFunction function = getFunctions().get(5);
                    function.draw(canvas, mCacheIntRect);
                    function = getFunctions().get(6);
                    function.draw(canvas, mCacheIntRect);
                } else {
                    SparseArray<PositionFunction> functionSparseArray = getFunctions();
                    int size = functionSparseArray.size();
                    // Other isCutoutFunction values draw every handle in ascending key order.
                    for (int i = 0; i < size; i++) {
                        PositionFunction function = mFunctions.valueAt(i);
                        function.draw(canvas, mCacheIntRect);
                    }
                }
            }

        }

        canvas.restoreToCount(count);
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
     * The key comes from this bean's hashCode rather than from the wrapper.
     */
    @Override
    public int getKey() {
        return this.hashCode();
    }
}
