/*
 * Shows a photo with PhotoView zoom and lets one finger paint a mosaic on it, while several
 * fingers still pan and zoom. setImageBitmap keeps the source plus a copy scaled to the drawable's
 * size. The next onLayout fits that copy into the view as mImageRect and seeds the MosaicHelper,
 * which does the stroke and undo work. onTouch maps touches from view space into the helper's
 * bitmap space, and onDraw stretches the helper's bitmap back over mImageRect with a brush ring on
 * top. The matrix listener keeps mImageRect in step with zoom and pan.
 */
package com.miritix.camera.android.edit.mosaic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.mosaic.bean.MosaicBean;
import com.miritix.camera.android.edit.mosaic.bean.MosaicType;
import com.miritix.camera.android.edit.mosaic.helper.MosaicHelper;
import com.miritix.camera.android.edit.mosaic.utils.IShapeOperationListener;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

public class MosaicImageView extends PhotoView implements View.OnTouchListener {

    /**
     * Base brush-ring radius, 10 dp in pixels, fixed once at class load from the application
     * context; zoom and the stroke slider scale it.
     */
    private static final int MAX_RADIUS_PROGRESS = DimensUtil.dip2px(CameraApp.getApplication(), 10.0f);
    /**
     * Helper from getInstance that does the mosaic work; this view only forwards touches, undo,
     * redo and settings to it and draws its bitmap.
     */
    private MosaicHelper mMosaicHelper = MosaicHelper.getInstance();
    private int mImageWidth;
    private int mImageHeight;
    /**
     * True once onLayout has seeded the helper for the current image; a null bitmap or a change of
     * bitmap or drawable size clears it so the next layout seeds again.
     */
    private boolean mIsInit = false;
    /**
     * Kept in view coordinates; null until the first onLayout or matrix change computes it.
     */
    private RectF mImageRect;// 具体能显示的图片边界
    /**
     * Touch point, converted in onTouch to helper bitmap pixels before being passed on.
     */
    private float mCurX;
    private float mCurY;
    /**
     * Where the brush ring is drawn, in view coordinates, unlike mCurX and mCurY.
     */
    private float mCircleCenterX;
    private float mCircleCenterY;
    private Paint mCurRingPaint;
    private Paint mCirclePaint;
    private boolean mDrawCurrentCircle = false;
    /**
     * Ring radius in screen pixels, already multiplied by the current zoom scale.
     */
    private float mCurRadius = MAX_RADIUS_PROGRESS;
    private MosaicType mMosaicType;
    private Bitmap mSrcBitmap;// 原始的bitmap
    private Bitmap mBitmap;//需要处理马赛克的bitmap
    /**
     * While true, onTouch swallows every event, so no painting or zooming happens during the
     * before/after comparison.
     */
    private boolean mIsTouchCompare = false;
    private MosaicBean mMosaicBean;

    public void setOperationListener(IShapeOperationListener operationListener) {
        this.mOperationListener = operationListener;
    }

    IShapeOperationListener mOperationListener;

    public MosaicImageView(Context context) {
        this(context, null);
    }

    public MosaicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Makes sure onDraw is called for the overlay.
        setWillNotDraw(false);
        // 使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The view handles its own touches and forwards only multi-finger events to PhotoView's
        // attacher.
        setOnTouchListener(this);
        setMaximumScale(8.0f);
        setMediumScale(1.0f);
        setOnMatrixChangeListener(mMatrixChangeListener);
        mCurRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurRingPaint.setStyle(Paint.Style.STROKE);
        mCurRingPaint.setColor(Color.WHITE);
        mCurRingPaint.setStrokeWidth(DimensUtil.dip2px(CameraApp.getApplication(), 1.0f));//实心大径圆弧边宽度
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        // Translucent dark fill drawn under the white ring.
        mCirclePaint.setColor(Color.parseColor("#33000000"));
    }

    @Override
    public void setImageBitmap(Bitmap bm, boolean reset) {
        super.setImageBitmap(bm, reset);
        // Initialization is dropped for a null bitmap, no earlier bitmap, or a different bitmap of
        // another size; the same bitmap or an equal-sized replacement keeps the helper state.
        if (mSrcBitmap == null || bm == null
                || (mSrcBitmap != bm && (mSrcBitmap.getWidth() != bm.getWidth() || mSrcBitmap.getHeight() != bm.getHeight()))) {
            mIsInit = false;
        }
        mSrcBitmap = bm;
        if (bm != null) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // The drawable's intrinsic size can differ from the bitmap's, so a change there
                // also forces a new seed.
                if (mIsInit && (mImageWidth != drawable.getIntrinsicWidth()
                        || mImageHeight != drawable.getIntrinsicHeight())) {
                    mIsInit = false;
                }
                mImageWidth = drawable.getIntrinsicWidth();
                mImageHeight = drawable.getIntrinsicHeight();

                // Working copy at the drawable's intrinsic size, which onLayout fits into the
                // view; it is rebuilt on every call, even when mIsInit stays true.
                mBitmap = Bitmap.createScaledBitmap(bm, mImageWidth, mImageHeight, true);

            } else {
                mIsInit = false;
            }
        } else {
            mIsInit = false;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmap(bm, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without an image size there is nothing to fit, so layout does nothing further.
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }
        // Seeds once per image; later layouts leave the helper's strokes alone.
        if (!mIsInit && mSrcBitmap != null && !mSrcBitmap.isRecycled() && mBitmap != null && !mBitmap.isRecycled()) {
            RectF rectF = ImageRectUtils.getViewRect(this);
            countSupportPosition(rectF);
            // countSupportPosition has just set mImageRect, so the helper gets a bitmap of the
            // fitted on-screen size, truncated to whole pixels, and its pixels match screen pixels
            // at this layout's zoom.
            mMosaicHelper.initMosaic(CameraApp.getApplication(), createScaledBitmap(mBitmap, (int) mImageRect.width(), (int) mImageRect.height()));
            mIsInit = true;
        }
    }

    /**
     * 计算根据原图资源最佳适配的图片位置 （居中）
     *
     * @param rectF
     */
    private void countSupportPosition(RectF rectF) {
        // Fit-center: a 2000 x 1000 bitmap in a 1000 x 1000 rect is the wider one, so the image
        // becomes 1000 x 500 and sits 250 px below rect.top. A missing or recycled bitmap leaves
        // mImageRect unchanged.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mImageRect = new RectF();
            float bitmapWidth = mBitmap.getWidth();
            float bitmapHeight = mBitmap.getHeight();
            float viewWidth = rectF.width();
            float viewHeight = rectF.height();

            float imageViewWidth = 0;
            float imageViewHeight = 0;

            if (bitmapWidth / bitmapHeight > viewWidth / viewHeight) {
                //bitmap比较宽
                imageViewWidth = viewWidth;
                imageViewHeight = imageViewWidth / bitmapWidth * bitmapHeight;
            } else {
                imageViewHeight = viewHeight;
                imageViewWidth = imageViewHeight / bitmapHeight * bitmapWidth;
            }

            mImageRect.left = rectF.left + (viewWidth - imageViewWidth) / 2;
            mImageRect.top = rectF.top + (viewHeight - imageViewHeight) / 2;
            mImageRect.right = mImageRect.left + imageViewWidth;
            mImageRect.bottom = mImageRect.top + imageViewHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a live source bitmap nothing is drawn, not even the PhotoView image.
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
        if (!mIsInit || mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return;
        }
        // The helper bitmap is stretched into mImageRect, which undoes the scaling of its seed
        // copy and follows zoom and pan through the matrix listener; the ring is drawn only when
        // that bitmap is live.
        Bitmap b = mMosaicHelper.getBitmap();

        if (b != null && !b.isRecycled()) {
            canvas.drawBitmap(b, null, mImageRect, null);
            if (mDrawCurrentCircle) {
                drawCircle(canvas, mCircleCenterX, mCircleCenterY, mCurRingPaint);
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIsTouchCompare) {
            return true;
        }
        // Two or more pointers hide the ring and go to PhotoView's attacher for pinch zoom and
        // pan; single-pointer events never reach it, so one finger only paints.
        if (event.getPointerCount() != 1) {
            setDrawCurrentCircle(false);
            attacher.onTouch(this, event);
        } else {
            // Without a chosen mosaic type, single touches are ignored but still consumed.
            if (mMosaicType != null) {
                mCurX = (int) event.getX();
                mCurY = (int) event.getY();
                mCircleCenterX = mCurX;
                mCircleCenterY = mCurY;
                // Maps view x into helper pixels: with mImageRect from 100 to 1100 and a
                // 500-pixel-wide helper bitmap, the ratio is 2, so a touch at x 600 becomes 250.
                // Points outside mImageRect give negative or oversized values, which go to the
                // helper as they are.
                int height = mMosaicHelper.getBitmapHeight();
                int width = mMosaicHelper.getBitmapWidth();
                // A zero helper size leaves that coordinate in view space.
                if (width > 0) {
                    float widthRatio = (mImageRect.right - mImageRect.left) / width;
                    mCurX = (int) ((mCurX - mImageRect.left) / widthRatio);
                }
                if (height > 0) {
                    float heightRatio = (mImageRect.bottom - mImageRect.top) / height;
                    mCurY = (int) ((mCurY - mImageRect.top) / heightRatio);
                }
                setDrawCurrentCircle(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMosaicHelper.touchStart((int) mCurX, (int) mCurY);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mMosaicHelper.touchMove((int) mCurX, (int) mCurY);
                        invalidate();
                        break;
                    // Lifting the finger hides the ring and ends the stroke in the helper, then
                    // tells the listener so undo and redo state can be refreshed.
                    case MotionEvent.ACTION_UP:
                        setDrawCurrentCircle(false);
                        mMosaicHelper.touchEnd();
                        invalidate();
                        if (mOperationListener != null) {
                            mOperationListener.onOperationSizeChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Every event is consumed, whichever branch ran.
        return true;
    }

    private void drawCircle(Canvas canvas, float centerX, float centerY, Paint ringPaint) {
        // Fill first, then the ring outline on top of it.
        canvas.drawCircle(centerX, centerY, mCurRadius, mCirclePaint);
        canvas.drawCircle(centerX, centerY, mCurRadius, ringPaint);
    }

    public void setDrawCurrentCircle(boolean drawCurrentCircle) {
        mDrawCurrentCircle = drawCurrentCircle;
        this.invalidate();
    }

    public void setMosaicType(MosaicBean mosaicBean) {
        mMosaicType = mosaicBean.getType();
        mMosaicBean = mosaicBean;
        mMosaicHelper.changeNextCurMosaicType(mosaicBean);
    }

    public void undo() {
        mMosaicHelper.undo();
        this.invalidate();

        if (mOperationListener != null) {
            mOperationListener.onOperationSizeChanged();
        }
    }

    public void redo() {
        mMosaicHelper.redo();
        this.invalidate();

        if (mOperationListener != null) {
            mOperationListener.onOperationSizeChanged();
        }
    }

    public boolean canUndo() {
        return mMosaicHelper.canUndo();
    }

    public boolean canRedo() {
        return mMosaicHelper.canRedo();
    }

    /**
     * Any undoable step counts as a change, so undoing every stroke reports no change.
     */
    public boolean isChanged() {
        return mMosaicHelper.canUndo();
    }

    public Bitmap getCombinedBitmap() {
        return mMosaicHelper.getCombinedBitmap();
    }

    public String getMosaicName() {
        if (mMosaicBean != null) {
            return mMosaicBean.getMosaicName( );
        }
        return  null;
    }

    /**
     * Both toggles set mIsTouchCompare from the flag, while the helper call depends on the method,
     * not on the flag.
     */
    public void showOriginalBitmap(boolean on) {
        mIsTouchCompare = on;
        mMosaicHelper.showOriginalBitmap();
        this.invalidate();
    }

    public void showEffect(boolean on) {
        mIsTouchCompare = on;
        mMosaicHelper.showEffect();
        this.invalidate();
    }

    public void setStrokeSize(int progress, boolean isTouch) {
        if (isTouch) {
            // Only progress above 25 previews the ring at view center: radius = (base + (progress
            // - 25) / 50 x base) x zoom, so 75 gives twice the base and 50 gives 1.5 times. At 25
            // or below the radius stays as it was, though the helper still gets the progress.
            if (progress > 25) {
                mCurRadius = (MAX_RADIUS_PROGRESS + (progress - 25) / 50f * MAX_RADIUS_PROGRESS) * getScale();
                mCircleCenterX = getWidth() / 2;
                mCircleCenterY = getHeight() / 2;
                setDrawCurrentCircle(true);
            }
            mMosaicHelper.setStrokeSize(progress);
        } else {
            // When isTouch is false, the preview is hidden and progress is not passed on.
            setDrawCurrentCircle(false);
        }
    }

    public void reset() {
        // Clears the helper and the local brush state; setImageBitmap(null) then drops mIsInit, so
        // a later image seeds the helper again.
        mMosaicHelper.reset();
        mMosaicType = null;
        mCurRadius = MAX_RADIUS_PROGRESS;
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap = null;
        }
        setImageBitmap(null);
    }

    private Bitmap createScaledBitmap(Bitmap srcBitmap, int desWidth, int desHeigth) {
        // Scales uniformly by the smaller ratio so the result fits inside desWidth x desHeigth:
        // 1000 x 500 into 800 x 800 uses 0.8 and yields 800 x 400.
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        float widthScale = (float) desWidth / srcWidth;
        float heightScale = (float) desHeigth / srcHeight;
        float scale = Math.min(widthScale, heightScale);


        Matrix mMatrix = new Matrix();
        mMatrix.postScale(scale, scale);
        Bitmap newbm = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, mMatrix, true);
        return newbm;
    }

    private OnMatrixChangedListener mMatrixChangeListener = new OnMatrixChangedListener() {

        @Override
        public void onMatrixChanged(RectF rect) {
            // PhotoView passes the displayed image rect after zoom or pan; it already has the
            // bitmap's aspect ratio, so the fit keeps it apart from rounding and mImageRect
            // follows the picture.
            countSupportPosition(rect);

            // The radius follows zoom but returns to the base size, dropping any enlargement from
            // setStrokeSize.
            mCurRadius = MAX_RADIUS_PROGRESS * getScale();
        }
    };


}
