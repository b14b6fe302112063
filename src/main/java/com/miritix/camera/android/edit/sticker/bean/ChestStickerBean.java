/*
 * Builds an editable chest-sticker bean from a StickerStatusWrapper. It either reuses the
 * wrapper's saved rect and rotation, or gives a new sticker a default size centred in the view. In
 * both cases the result goes to init. drawBound draws the selection frame and the chosen handles
 * inside the sticker's rotation, and countOtherRect lays the handles out around the current rect.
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

public class ChestStickerBean extends AbstractStickerBean<StickerStatusWrapper> {
    /**
     * Aspect-preserving default draw size. The three-argument constructor does not set it, so it
     * stays 0f there.
     */
    private float mStickerDefaultDrawWidth;
    private float mStickerDefaultDrawHeight;
    /**
     * Fill paint in colorAccent with anti-aliasing and bitmap filtering, used only for circular
     * handles.
     */
    private Paint mCircleButtonPaint;

    /**
     * Rebuilds a saved sticker. init gets a fresh RectF copied from the wrapper, together with the
     * wrapper's stored rotation.
     */
    public ChestStickerBean(StickerStatusWrapper sticker, @NonNull InvalidateObserver observer, Matrix matrix) {
        super(sticker, observer, matrix);
        RectF rectF = new RectF(getTarget().getRectF());
        init(sticker.getBitmap(),rectF,sticker.getRotation());
        mCircleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mCircleButtonPaint.setColor(CameraApp.getApplication().getResources().getColor(R.color.colorAccent));
        mCircleButtonPaint.setStyle(Paint.Style.FILL);
    }

    public ChestStickerBean(StickerStatusWrapper sticker, @NonNull InvalidateObserver observer, Matrix matrix, RectF currentViewRect) {
        super(sticker, observer, matrix);
        Bitmap bitmap = sticker.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The longer bitmap side takes STICKER_DEFAULT_DRAW_SIZE and the other side is scaled in
        // proportion. A 200x600 bitmap gets a width one third of the default size. Equal sides
        // take the default size both ways.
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
        // Half the leftover space on each side centres the sticker. An 800-high view and a
        // 200-high sticker give offsetY 300, and the rect runs from top+300 to bottom-300.
        float offsetX = (currentViewRect.width() - stickerDrawWidth)/2;
        float offsetY = (currentViewRect.height() - stickerDrawHeight)/2;
        RectF rectF = new RectF(currentViewRect.left + offsetX,
                currentViewRect.top + offsetY,
                currentViewRect.right - offsetX,
                currentViewRect.bottom - offsetY);
        // A new sticker is placed unrotated.
        init(getTarget().getBitmap(), rectF, 0f);
        mCircleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mCircleButtonPaint.setColor(CameraApp.getApplication().getResources().getColor(R.color.colorAccent));
        mCircleButtonPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only a selected bean draws anything. Rotating about the rect centre keeps the frame aligned
     * with the sticker, and restoreToCount rolls back that rotation whichever branch ran.
     */
    @Override
    public void drawBound(Canvas canvas, int isCutoutFunction, Paint boundsPaint, Paint linePaint) {
        RectF rectF = getRect();
        int count = canvas.save();
        canvas.rotate(getDegree(), rectF.centerX(), rectF.centerY());
        if (isSelected()) {
            // The first matching condition wins. Doodle-warp with a non-zero active mode, exactly
            // one of modes 4 and 1 enabled, or edit mode each give just a linePaint frame.
            if (isDoodleWarpMode() && getActiveMode() != 0) {
                canvas.drawRect(rectF, linePaint);
            } else if (isModeEnable(4) && !isModeEnable(1)) {
                canvas.drawRect(rectF, linePaint);
            } else if (!isModeEnable(4) && isModeEnable(1)) {
                canvas.drawRect(rectF, linePaint);
            } else if (isEnterEditMode()) {//进入一键抠图编辑模式
                canvas.drawRect(rectF, linePaint);
            }else {
                // The full frame uses boundsPaint, and isCutoutFunction limits the handles. Value
                // 3 shows key 1 as a circle, 7 or 8 shows keys 3 and 4, 9 or 10 shows keys 5 and
                // 6, and anything else shows all handles. Keys passed to get must exist, since
                // SparseArray.get gives null for an absent key.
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
                    // Handles are visited in ascending key order. Those whose getFunction is 1 are
                    // filled circles, and the others draw into mCacheIntRect.
                    for (int i = 0; i < size; i++) {
                        PositionFunction function = mFunctions.valueAt(i);
                        if (function.getFunction() == 1) {
                            function.drawCircle(canvas, mCircleButtonPaint);
                        } else {
                            function.draw(canvas,mCacheIntRect);
                        }
                    }
                }

            }
        }
        canvas.restoreToCount(count);
    }

    /**
     * Re-places every handle from the current getRect and STICKER_CIRCLE_RADIUS. Positions stay as
     * computed until this runs again.
     */
    @Override
    public void countOtherRect() {
        SparseArray<PositionFunction> functionSparseArray = getFunctions();
        int size = functionSparseArray.size();
        for(int i = 0 ; i < size; i ++) {
            PositionFunction function = functionSparseArray.valueAt(i);
            FunctionHelper.setPositionRect(function,getRect(),StickerConstant.STICKER_CIRCLE_RADIUS);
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
