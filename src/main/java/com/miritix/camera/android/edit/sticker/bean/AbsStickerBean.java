/*
 * Turns a StickerStatusWrapper into an editable sticker bean. A constructor works out the starting
 * rect and rotation and passes them, with the bitmap, to init. It either restores the wrapper's
 * saved rect and rotation, or sizes a new sticker to a default size and centres it in the view.
 * drawBound paints the selection frame and handles inside the sticker's rotated frame.
 * countOtherRect places each handle around the current rect.
 */
package com.miritix.camera.android.edit.sticker.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerStatusWrapper;
import com.miritix.camera.android.edit.sticker.function.FunctionHelper;
import com.miritix.camera.android.edit.sticker.function.PositionFunction;
import com.miritix.camera.android.edit.sticker.util.InvalidateObserver;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;

public class AbsStickerBean extends AbstractStickerBean<StickerStatusWrapper> {
    /**
     * Default on-screen size that keeps the bitmap's aspect ratio. Only the four-argument
     * constructor sets it, so beans built by the three-argument one keep 0f.
     */
    private float mStickerDefaultDrawWidth;
    private float mStickerDefaultDrawHeight;
    /**
     * Accent-coloured, anti-aliased fill paint, used only for handles that are drawn as circles.
     */
    private Paint mCircleButtonPaint;

    /**
     * Restores a saved sticker. init receives a new RectF copied from the wrapper's rect, not the
     * wrapper's own instance, along with the saved rotation.
     */
    public AbsStickerBean(StickerStatusWrapper sticker, @NonNull InvalidateObserver observer, Matrix matrix) {
        super(sticker, observer, matrix);
        RectF rectF = new RectF(getTarget().getRectF());
        init(sticker.getBitmap(), rectF, sticker.getRotation());
        mCircleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mCircleButtonPaint.setColor(CameraApp.getApplication().getResources().getColor(R.color.colorAccent));
        mCircleButtonPaint.setStyle(Paint.Style.FILL);
    }

    public AbsStickerBean(StickerStatusWrapper sticker, @NonNull InvalidateObserver observer, Matrix matrix, RectF currentViewRect) {
        super(sticker, observer, matrix);
        Bitmap bitmap = sticker.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The longer side becomes STICKER_DEFAULT_DRAW_SIZE and the shorter side is scaled to
        // match. For a 400x200 bitmap, the height comes out at half the default size. The float
        // field keeps the division from rounding to an integer.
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
        // Equal margins centre the sticker. A 1000-wide view with a 300-wide sticker gives offsetX
        // 350 and a rect exactly 300 wide. A view smaller than the sticker gives negative offsets.
        float offsetX = (currentViewRect.width() - stickerDrawWidth) / 2;
        float offsetY = (currentViewRect.height() - stickerDrawHeight) / 2;
        RectF rectF = new RectF(currentViewRect.left + offsetX,
                currentViewRect.top + offsetY,
                currentViewRect.right - offsetX,
                currentViewRect.bottom - offsetY);
        // A newly placed sticker starts with rotation 0.
        init(getTarget().getBitmap(), rectF, 0);
        mCircleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mCircleButtonPaint.setColor(CameraApp.getApplication().getResources().getColor(R.color.colorAccent));
        mCircleButtonPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws only while the bean is selected. The canvas is rotated by getDegree about the rect
     * centre so the frame follows the sticker, and restoreToCount undoes the rotation on every
     * path.
     */
    @Override
    public void drawBound(Canvas canvas, int isCutoutFunction, Paint boundsPaint, Paint linePaint) {
        RectF rectF = getRect();
        int count = canvas.save();
        canvas.rotate(getDegree(), rectF.centerX(), rectF.centerY());
        if (isSelected()) {
            // These checks run in order. Doodle-warp with a non-zero active mode, exactly one of
            // modes 4 and 1 enabled, or edit mode each show a bare linePaint frame with no
            // handles.
            if (isDoodleWarpMode() && getActiveMode() != 0) {
                canvas.drawRect(rectF, linePaint);
            } else if (isModeEnable(4) && !isModeEnable(1)) {
                canvas.drawRect(rectF, linePaint);
            } else if (!isModeEnable(4) && isModeEnable(1)) {
                canvas.drawRect(rectF, linePaint);
            } else if (isEnterEditMode()) {//进入一键抠图编辑模式
                canvas.drawRect(rectF, linePaint);
            } else {
                // isCutoutFunction picks the handles. 3 shows key 1 as a circle, 7 or 8 shows keys
                // 3 and 4, 9 or 10 shows keys 5 and 6, and any other value shows all handles.
                // SparseArray.get returns null for an absent key.
                canvas.drawRect(rectF, boundsPaint);
                if (isCutoutFunction == 3) {
                    PositionFunction rotateFunction = getFunctions().get(1);
                    rotateFunction.drawCircle(canvas, mCircleButtonPaint);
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
                    // valueAt visits handles in ascending key order. A handle whose getFunction is
                    // 1 becomes an accent circle.
                    for (int i = 0; i < size; i++) {
                        PositionFunction function = mFunctions.valueAt(i);
                        if (function.getFunction() == 1) {
                            function.drawCircle(canvas, mCircleButtonPaint);
                        } else {
                            function.draw(canvas, mCacheIntRect);
                        }
                    }
                }
            }
        }
        canvas.restoreToCount(count);
    }

    /**
     * Handle positions come from getRect at the moment of the call, so they match the rect only as
     * it was when this last ran.
     */
    @Override
    public void countOtherRect() {
        SparseArray<PositionFunction> functionSparseArray = getFunctions();
        int size = functionSparseArray.size();
        for (int i = 0; i < size; i++) {
            PositionFunction function = functionSparseArray.valueAt(i);
            FunctionHelper.setPositionRect(function, getRect(), StickerConstant.STICKER_CIRCLE_RADIUS);
        }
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

    @Override
    public int getKey() {
        return this.hashCode();
    }
}
