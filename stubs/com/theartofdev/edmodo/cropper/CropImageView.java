// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper, not served), with
// the members the editor calls. The image is shown fitted in the view with a crop window kept in image pixels:
// dragging inside moves it, dragging near an edge or corner resizes it, a fixed aspect ratio keeps its shape, and
// getCroppedImage() cuts that rectangle out of the bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub is a single View that draws the bitmap, shade and border itself; the library's
 * CropImageView is a FrameLayout holding an image view and a separate crop overlay view.
 */
public class CropImageView extends View {

    private Bitmap mBitmap;
    private final RectF mCropRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    private int mDragEdges;
    private float mLastX;
    private float mLastY;
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0xAA000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCropRect();
    }

    public void clearImage() {
        mBitmap = null;
        mCropRect.setEmpty();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        mFixAspectRatio = true;
        resetCropRect();
    }

    /**
     * Only the fixed flag is cleared, and the last ratio stays stored; the library's
     * clearAspectRatio also sets the ratio back to 1:1.
     */
    public void clearAspectRatio() {
        mFixAspectRatio = false;
        invalidate();
    }

    /**
     * The whole image, or with a fixed ratio the largest centred rectangle of that ratio.
     */
    public void resetCropRect() {
        if (mBitmap == null) {
            mCropRect.setEmpty();
        } else {
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            if (mFixAspectRatio) {
                float ratio = (float) mAspectRatioX / mAspectRatioY;
                float cw = Math.min(w, h * ratio);
                float ch = cw / ratio;
                mCropRect.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
            } else {
                mCropRect.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect rect = new Rect();
        mCropRect.round(rect);
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    private void updateMatrix() {
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.invert(mInverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF crop = new RectF();
        mMatrix.mapRect(image);
        mMatrix.mapRect(crop, mCropRect);
        canvas.drawRect(image.left, image.top, image.right, crop.top, mShadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mShadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mShadePaint);
        canvas.drawRect(crop, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        updateMatrix();
        float[] p = {event.getX(), event.getY()};
        mInverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = 24 * getResources().getDisplayMetrics().density * mInverse.mapRadius(1);
                mDragEdges = 0;
                if (Math.abs(p[0] - mCropRect.left) < touch) mDragEdges |= LEFT;
                else if (Math.abs(p[0] - mCropRect.right) < touch) mDragEdges |= RIGHT;
                if (Math.abs(p[1] - mCropRect.top) < touch) mDragEdges |= TOP;
                else if (Math.abs(p[1] - mCropRect.bottom) < touch) mDragEdges |= BOTTOM;
                if (mDragEdges == 0 && mCropRect.contains(p[0], p[1])) mDragEdges = MOVE;
                mLastX = p[0];
                mLastY = p[1];
                return mDragEdges != 0;
            case MotionEvent.ACTION_MOVE:
                drag(p[0] - mLastX, p[1] - mLastY);
                mLastX = p[0];
                mLastY = p[1];
                invalidate();
                return true;
            default:
                mDragEdges = 0;
                return true;
        }
    }

    /**
     * Moves the window or its dragged edges by (dx, dy) image pixels, inside the image and at least
     * a tenth of its smaller side large; with a fixed ratio the other side follows.
     */
    private void drag(float dx, float dy) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        RectF r = new RectF(mCropRect);
        if (mDragEdges == MOVE) {
            dx = Math.max(-r.left, Math.min(w - r.right, dx));
            dy = Math.max(-r.top, Math.min(h - r.bottom, dy));
            r.offset(dx, dy);
        } else {
            float min = Math.min(w, h) / 10;
            if ((mDragEdges & LEFT) != 0) r.left = Math.max(0, Math.min(r.right - min, r.left + dx));
            if ((mDragEdges & RIGHT) != 0) r.right = Math.min(w, Math.max(r.left + min, r.right + dx));
            if ((mDragEdges & TOP) != 0) r.top = Math.max(0, Math.min(r.bottom - min, r.top + dy));
            if ((mDragEdges & BOTTOM) != 0) r.bottom = Math.min(h, Math.max(r.top + min, r.bottom + dy));
            if (mFixAspectRatio) {
                float ratio = (float) mAspectRatioX / mAspectRatioY;
                if ((mDragEdges & (LEFT | RIGHT)) == 0) {
                    r.right = r.left + r.height() * ratio;
                } else if ((mDragEdges & TOP) != 0) {
                    r.top = r.bottom - r.width() / ratio;
                } else {
                    r.bottom = r.top + r.width() / ratio;
                }
                if (r.top < 0 || r.bottom > h || r.right > w) {
                    return;
                }
            }
        }
        mCropRect.set(r);
    }
}
