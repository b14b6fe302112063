/*
 * Overlays a single circular adjustment marker on a zoomable photo, lets one finger drag or resize
 * the marker while two fingers zoom and pan the photo, and reshapes the pixels under the marker on
 * a background thread. Once a bitmap is set, onLayout runs init to compute the fitted image
 * rectangle, and the matrix-change callback then creates the marker and keeps it aligned with
 * later zooms. doBreast inverts the image matrix so startSexy can map the marker into bitmap
 * coordinates and pass it with mStrength to ImageUtils.scaleBitmap; showBitmap installs the result
 * on the UI thread. mSrcBitmap is the displayed bitmap, mOriginalBitmap the unedited source, and
 * mTempSrcBmp a snapshot taken when the marker moves, used as the base for the next pass.
 */
package com.miritix.camera.android.edit.body.sexy.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.body.sexy.SexyBean;
import com.miritix.camera.android.edit.body.slim.utils.IdentityControl;
import com.miritix.camera.android.edit.body.utils.IImageChangeListener;
import com.miritix.camera.android.edit.body.utils.ImageUtils;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.miritix.camera.android.util.MathUtil;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

public class SexyView extends PhotoView implements View.OnTouchListener {

    /**
     * Values stored in mMode. MODE_MOVE drags the marker, MODE_SCALE_OR_ROTATION is chosen when
     * the press lands on the marker's button, MODE_SELECT_NONE marks multi-touch handled by the
     * photo attacher, and MODE_NONE is set on release; MODE_SELECT_MOVE is handled like MODE_MOVE.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_MOVE = 1;
    public static final int MODE_SCALE_OR_ROTATION = 2;
    public static final int MODE_SELECT_MOVE = 3;
    public static final int MODE_SELECT_NONE = 4;
    /**
     * Message code for mHandler; refresh sends it only if none is pending, so a burst of refresh
     * calls collapses into one postInvalidate.
     */
    public static final int DO_ON_DRAW = 0x101;
    private Paint mBoundPaint;
    private Rect mCacheRect;
    private float mDownX;

    private float mDownY;
    private Bitmap mOriginalBitmap;
    /**
     * Effect strength, progress divided by 100: progress 35 gives 0.35. isChanged treats any value
     * above 0 as an edit.
     */
    private double mStrength = 0;

    private Matrix mCacheMatrix;

    /**
     * Set whenever the marker moves; reported to the listener once on finger up, then cleared.
     */
    private boolean isPositonChange;
    /**
     * Intrinsic drawable size at the origin; passed with the fitted rect and the matrices to
     * SexyBean.doScaleMove so the marker follows zoom and pan.
     */
    private RectF mBaseDrawableRect;
    /**
     * mTempSrcBmp refers to the displayed bitmap captured when the marker moves, so the next pass
     * copies it and keeps earlier edits while applying the new one at the new position.
     */
    private Bitmap mTempSrcBmp, mSrcBitmap;
    private RectF mSupportDrawableRect;
    /**
     * On-screen rectangle of the displayed image as reported by the photo matrix; presses outside
     * it, and outside the button, are ignored.
     */
    private RectF mDrawableRect;
    private int mMode;
    private Drawable mOperationDrawable;
    private RectF mRect;
    /**
     * Filled on the UI thread by doBreast and read by the worker in startSexy to map the marker
     * from view to bitmap coordinates.
     */
    private Matrix mImageMatrxirInvert = new Matrix();
    private RectF mBeanTempRectF = new RectF();
    private boolean mHasInit = false;
    private boolean mIsClick = false;
    /**
     * Blocks a second processing pass until showBitmap clears it on the UI thread.
     */
    private boolean mIsInDeal;
    private SexyBean mBean;
    private RectF tempRectF;
    /**
     * Called on every zoom or pan. After init the first call creates the marker lazily; later
     * calls let the marker reposition itself against the new image matrix.
     */
    private OnMatrixChangedListener mMatrixChangeListener = new OnMatrixChangedListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            if (mDrawableRect == null) {
                mDrawableRect = new RectF();
            }
            mDrawableRect.set(rect);
            if (mHasInit) {
                if (mBean == null) {
                    initSexyItem();
                } else {
                    mBean.doScaleMove(mBaseDrawableRect, mSupportDrawableRect, getImageMatrix(), mCacheMatrix,
                            mRect);
                }
            }
        }
    };
    private IImageChangeListener mStatusListener;
    /**
     * Whether the marker and its button are drawn; when false, the next press on the image turns
     * it back on.
     */
    private boolean needDrawBeans = true;
    private ProgressDialog mProgressDialog;
    /**
     * Bound to the main looper so refresh can be called from the worker thread in startSexy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_ON_DRAW) {
                postInvalidate();
            }
        }
    };

    /**
     * Creates the marker only when a bitmap exists and no marker yet exists, records the current
     * image matrix as its baseline for later doScaleMove calls, and resets strength to 0 so a new
     * marker starts with no effect.
     */
    public void initSexyItem() {
        if (mSrcBitmap != null && mBean == null) {
            mBean = new SexyBean(mRect);
            mBean.setLastMatrix(getImageMatrix());
            needDrawBeans = true;
            mStrength = 0;
            refresh();
        }
    }

    public SexyView(Context context) {
        this(context, null, 0);
    }

    public SexyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SexyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The matrix listener is registered before initialize so the first layout's matrix update
        // reaches it.
        setOnMatrixChangeListener(mMatrixChangeListener);
        setOnPhotoTapListener(null);
        initialize();
    }

    /**
     * Uses a software layer, caps zoom at 8x with a medium scale of 1x, loads the button drawable,
     * and installs this view as its own touch listener so onTouch decides which events reach the
     * photo attacher.
     */
    private void initialize() {
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setMaximumScale(8.f);
        setMediumScale(1.f);
        setWillNotDraw(false);
        mCacheMatrix = new Matrix();
        mOperationDrawable = getResources().getDrawable(R.mipmap.sexy_spend);
        mCacheRect = new Rect();
        setMaximumScale(8.0f);
        setMediumScale(1.0f);
        setOnTouchListener(this);
    }

    public void setOriginalBitmap(Bitmap bm) {
        mOriginalBitmap = bm;
        mTempSrcBmp = null;
    }

    @Override
    public void setImageBitmap(Bitmap bm, boolean updateMatrix) {
        super.setImageBitmap(bm, updateMatrix);
        // The init state survives unless the new bitmap is null, it is the first one, or its size
        // differs: swapping a 1000x800 image for a processed 1000x800 result keeps mHasInit and
        // the marker, while a 500x400 one clears mHasInit so onLayout recomputes.
        if (mSrcBitmap == null || bm == null) {
            // 第一次setsrc
            mHasInit = false;
        } else {
            if (mSrcBitmap == bm) {
                // 没有改变
            } else if (mSrcBitmap.getWidth() != bm.getWidth() || mSrcBitmap.getHeight() != bm.getHeight()) {
                // 如果size不同，就更换
                mHasInit = false;
            }
        }
        mSrcBitmap = bm;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmap(bm, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs init once after each clearing of mHasInit; updateAttacher then recomputes the photo
        // matrix, which fires the matrix listener that creates the marker.
        if (mHasInit == false) {
            if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                init(ImageRectUtils.getViewRect(this));
                updateAttacher();
            }
        }
    }

    public void init(RectF rect) {
        if (mHasInit) {
            return;
        }
        // Stroke width of 1dp in pixels for the white outline paint, created only once.
        int size = DimensUtil.dip2px(getContext(), 1);// 圈线的宽度
        // 初始化画笔
        if (mBoundPaint == null) {
            mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBoundPaint.setColor(getResources().getColor(R.color.white));
            mBoundPaint.setAntiAlias(true);
            mBoundPaint.setStrokeWidth(size);
            mBoundPaint.setStyle(Paint.Style.STROKE);
        }
        if (tempRectF == null) { // 在可能重新计算布局或者重复init的情况下，不能new
            tempRectF = new RectF();
        }

        mRect = rect;
        // mRect is the same object as rect, so this shifts the caller's rect to start at (0,0)
        // before the fitted position is computed from it.
        mRect.offset(-mRect.left, -mRect.top);
        countDrawableInitPosition(rect);
        mBaseDrawableRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

        mRect = rect;
        countDrawableInitPosition(rect);// 计算图片position
        mBaseDrawableRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mHasInit = true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a usable bitmap, since drawing a recycled bitmap throws.
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);

        if (mHasInit && needDrawBeans && mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            SexyBean mBean1 = mBean;
            mBean1.draw(canvas, mRect, mDrawableRect);
            drawSelectStickerBounds(canvas, mBean1);
        }
    }

    private void drawSelectStickerBounds(Canvas canvas, SexyBean selectedBean) {
        RectF dst = selectedBean.getRect();
        // Rotates about the marker centre by its degree so the button follows the marker's
        // rotation; restoreToCount limits the rotation to this drawing.
        int count = canvas.save();
        canvas.rotate(selectedBean.getDegree(), dst.centerX(), dst.centerY());
        // Drawable.setBounds takes an integer Rect, so the float button rect is converted first.
        MathUtil.convertToRect(mCacheRect, selectedBean.getButtonRect());
        mOperationDrawable.setBounds(mCacheRect);
        mOperationDrawable.draw(canvas);
        canvas.restoreToCount(count);
    }

    private void setPositionChange() {
        isPositonChange = true;
        // Snapshots the displayed bitmap as the base for the next effect pass.
        mTempSrcBmp = mSrcBitmap;
    }

    public void refresh() {
        if (!mHandler.hasMessages(DO_ON_DRAW)) {
            mHandler.sendEmptyMessage(DO_ON_DRAW);
        }
    }

    public void setProgress(int progress) {
        // Stores the strength only; the effect is applied when doBreast runs.
        mStrength = (float) progress / 100;

    }

    public void doBreast() {
        mImageMatrxirInvert.reset();
        // Refreshes the inverse image matrix that the worker uses to map the marker into bitmap
        // coordinates.
        getImageMatrix().invert(mImageMatrxirInvert);
        RectF mRect2 = new RectF();
        RectF mDrawableRect2 = new RectF();
        mImageMatrxirInvert.mapRect(mRect2, mRect);
        mImageMatrxirInvert.mapRect(mDrawableRect2, mDrawableRect);
        startSexy();
    }

    public void setStatusListener(IImageChangeListener listener) {
        mStatusListener = listener;
    }

    private void startSexy() {
        if (mBean == null) {
            return;
        }
        // Returns without work if there is no marker or a pass is running.
        if (!mIsInDeal) {
            mIsInDeal = true;
            AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap srcBitmap;
                    if (mTempSrcBmp != null && !mTempSrcBmp.isRecycled()) {
                        // The copy is mutable ARGB_8888, so processing never alters the snapshot
                        // or the original.
                        srcBitmap = mTempSrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                    } else {
                        srcBitmap = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    refresh();
                    if (mBean != null) {
                        IdentityControl curBean = new IdentityControl();
                        // Marker rect in bitmap coordinates gives the circle: a rect of
                        // (100,200)-(300,400) yields centre (200,300), radio 200 and radio_sq
                        // 40000.
                        mImageMatrxirInvert.mapRect(mBeanTempRectF, mBean.getRect());
                        curBean.circle_center_x = mBeanTempRectF.centerX();
                        curBean.circle_center_y = mBeanTempRectF.centerY();
                        curBean.circle_radio = mBeanTempRectF.width();
                        curBean.circle_radio_sq = curBean.circle_radio * curBean.circle_radio;
                        srcBitmap = ImageUtils.scaleBitmap(getContext(), srcBitmap, curBean, mStrength);
                    }
                    showBitmap(srcBitmap);
                }
            });
        }
    }

    private void showBitmap(final Bitmap resultBmp) {
        post(new Runnable() {
            @Override
            public void run() {
                // Recycles the previous displayed bitmap unless it is the snapshot still needed as
                // the next base; the result has the same size, so setImageBitmap keeps the marker
                // and layout.
                if (mSrcBitmap != null && !mSrcBitmap.isRecycled() && mSrcBitmap != mTempSrcBmp) {
                    mSrcBitmap.recycle();
                }
                setImageBitmap(resultBmp);
                if (mStatusListener != null) {
                    mStatusListener.onImageChanged(false);
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mIsInDeal = false;
            }
        });
    }

    public boolean isChanged() {
        // Counts as edited if strength is above 0 or the marker has moved since the last reset.
        return mStrength > 0 || mTempSrcBmp != null;
    }

    public void showOriginalBitmap() {
        // Calls the superclass directly so mSrcBitmap and the init state are untouched; showEffect
        // restores mSrcBitmap, giving a before and after comparison.
        super.setImageBitmap(mOriginalBitmap);
    }

    public void showEffect() {
        setImageBitmap(mSrcBitmap, false);
    }

    public boolean reset() {
        if (mTempSrcBmp != null && !mTempSrcBmp.isRecycled()) {
            mTempSrcBmp.recycle();
        }
        mTempSrcBmp = null;
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
        }
        mSrcBitmap = null;
        // Shows a fresh mutable copy of the original and lets the attacher recompute the display
        // matrix.
        setImageBitmap(mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true), true);
        if (attacher != null) {
            attacher.update();
        }

        initSexyItem();
        // setImageBitmap cleared mHasInit because mSrcBitmap had been nulled, so it is set back to
        // true to keep the existing layout rects and marker; initSexyItem creates a marker only if
        // none exists.
        mHasInit = true;
        if (mStatusListener != null) {
            mStatusListener.onImageChanged(false);
        }
        return true;
    }

    /**
     * 回收mTempSrcBmp
     */
    public void recycleTempSrcBitmap() {
        // Recycles only a snapshot that is neither the displayed nor the original bitmap; the
        // reference is cleared either way.
        if (mTempSrcBmp != null && mSrcBitmap != mTempSrcBmp && mOriginalBitmap != mTempSrcBmp
                && !mTempSrcBmp.isRecycled()) {
            mTempSrcBmp.recycle();
        }
        mTempSrcBmp = null;
    }

    /**
     * Fits the bitmap centred inside the view: a 2000x1000 bitmap (ratio 2) in a 1000x1000 view
     * (ratio 1) is width-limited, so w=1000 and h=500, giving the rect (0,250)-(1000,750).
     */
    private void countDrawableInitPosition(RectF viewRect) {
        mSupportDrawableRect = new RectF();
        float w, h;
        float width = mSrcBitmap.getWidth();
        float height = mSrcBitmap.getHeight();
        float vW = viewRect.width();
        float vH = viewRect.height();
        // 如果发现图片宽高比和view的宽高比 大于 图片宽高比，那就是宽度等于view的宽度，借高度等于宽度 * 高宽比
        if (width / height > vW / vH) {
            w = vW;
            h = w / width * height;
        } else {
            // 在适应高度的时候，h为view的高度，w为 h*宽高比
            h = vH;
            w = h / height * width;
        }
        mSupportDrawableRect.left = (vW - w) / 2 + viewRect.left;
        mSupportDrawableRect.top = (vH - h) / 2 + viewRect.top;
        mSupportDrawableRect.right = mSupportDrawableRect.left + w;
        mSupportDrawableRect.bottom = mSupportDrawableRect.top + h;
    }

    public void cancel() {
        mOriginalBitmap = null;
        // Drops the original reference and recycles the displayed bitmap; the snapshot is left
        // alone.
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is dismissed on detach so it does not outlive the view's window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RectF vr = null;
        if (!mHasInit) {
            // Before init there is no marker or image rect, so the event goes to the default
            // handling.
            return super.onTouchEvent(event);
        }
        // Two or more fingers go to the attacher for zoom and pan and cancel any pending tap.
        if (event.getPointerCount() != 1) {
            attacher.onTouch(this, event);
            mIsClick = false;
            mMode = MODE_SELECT_NONE;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // down的时候，判断点下去的点是哪里
                mDownX = event.getX();
                mDownY = event.getY();
                float[] dst = new float[2];
                RectF scaleBtnRectF = null;
                if (mBean != null) {
                    // The press is mapped through the marker's matrix so the button and marker
                    // rect are hit-tested in the marker's own coordinates.
                    mBean.getMatrix().mapPoints(dst, new float[] {mDownX, mDownY});
                    scaleBtnRectF = mBean.getButtonRect();
                }
                if (mDrawableRect.contains(mDownX, mDownY)
                        || (scaleBtnRectF != null && scaleBtnRectF.contains(dst[0], dst[1]))) {
                    // 按在图片或按钮上，继续处理
                } else {
                    return true;
                }
                // The attacher also sees the press so it can track a pan if the gesture later
                // becomes multi-touch.
                attacher.onTouch(this, event);
                // A press while the marker is hidden shows it again; the button is not tested
                // because it was not visible.
                if (!needDrawBeans) {
                    needDrawBeans = true;
                    mBean.getMatrix().mapPoints(dst, new float[] {mDownX, mDownY});
                    vr = mBean.getRect();
                    if (vr.contains(dst[0], dst[1])) {
                        mBean.setIsTouch(true);
                        refresh();
                        mMode = MODE_MOVE;
                    } else {
                        // 点在方框之外
                        mIsClick = true;
                    }
                    return true;
                }
                mBean.getMatrix().mapPoints(dst, new float[] {mDownX, mDownY});
                // 判断是否点了缩放按钮
                vr = mBean.getRect();
                scaleBtnRectF = mBean.getButtonRect();
                // The button is tested before the marker rect, so a press on the overlapping
                // button resizes rather than drags.
                if (scaleBtnRectF.contains(dst[0], dst[1])) {
                    mBean.setIsTouch(true);
                    refresh();
                    mMode = MODE_SCALE_OR_ROTATION;
                } else if (vr.contains(dst[0], dst[1])) {
                    mBean.setIsTouch(true);
                    refresh();
                    mMode = MODE_MOVE;
                } else {
                    // 点在方框之外
                    mIsClick = true;
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves reach the attacher only during multi-touch or while the marker is hidden.
                if (mMode == MODE_SELECT_NONE || !needDrawBeans) {
                    attacher.onTouch(this, event);
                }
                float nowX = event.getX();
                float nowY = event.getY();
                float dx = nowX - mDownX; // down的x和移动后的x  也就是这次移动的偏移距离
                float dy = nowY - mDownY;
                // Motion below DimensUtil.OFFSET on both axes is ignored and keeps the press
                // counted as a tap.
                if (Math.abs(dx) < DimensUtil.OFFSET && Math.abs(dy) < DimensUtil.OFFSET) {
                    // 偏移像素太小，舍弃
                } else {
                    mIsClick = false;
                    // Moves are incremental: the down point is reset after each applied step, so
                    // dx and dy are the change since the last step.
                    if (mMode == MODE_MOVE || mMode == MODE_SELECT_MOVE) {
                        mBean.move(dx, dy);
                        // 继续设置down点
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                        setPositionChange();
                    } else if (mMode == MODE_SCALE_OR_ROTATION) {
                        mBean.dealScaleAndRotation(mDownX, mDownY, nowX, nowY);
                        // 继续设置down点
                        mDownX = nowX;
                        mDownY = nowY;
                        refresh();
                    } else if (mMode == MODE_SELECT_NONE) {
                        refresh();
                    }
                }

            } else {
                // After a resize the marker is held to its minimum width.
                if (mMode == MODE_SCALE_OR_ROTATION && mBean != null) {
                    mBean.ensureMiniWidth();
                }
                if (mMode == MODE_SELECT_NONE) {
                    attacher.onTouch(this, event);
                }
                // A tap outside the marker moves its centre to the tap point if the tap is inside
                // the image: centre (400,300) and tap (500,350) give move(100,50).
                if (mIsClick) {
                    float nowX = event.getX();
                    float nowY = event.getY();
                    RectF rect = mBean.getRect();
                    float dx = nowX - rect.centerX(); // 点击点与方框中心的偏移距离
                    float dy = nowY - rect.centerY();
                    if (Math.abs(dx) < DimensUtil.OFFSET && Math.abs(dy) < DimensUtil.OFFSET) {
                        // 偏移像素太小，舍弃
                    } else {
                        setPositionChange();
                        if (mDrawableRect.contains(nowX, nowY)) {
                            mBean.move(dx, dy);
                        }
                    }
                    mIsClick = false;
                }

                // The position change is reported once per gesture, on release.
                if (isPositonChange) {
                    if (mStatusListener != null) {
                        mStatusListener.onPositionChange(true);
                    }
                    isPositonChange = false;
                }

                mMode = MODE_NONE;
                refresh();
            }

        }
        // Moves and releases return false; presses on the image or button returned true above.
        return false;

    }

    /**
     * Changes visibility without redrawing; setCircleVisiable also schedules a redraw.
     */
    public void setNeedDrawBeans(boolean needDrawBeans) {
        this.needDrawBeans = needDrawBeans;
    }

    public Bitmap getSrcBitmap() {
        return mSrcBitmap;
    }

    public void destory() {
        recycleTempSrcBitmap();
        // Passing null clears mHasInit, so the next bitmap is laid out afresh.
        setImageBitmap(null);
    }

    public void setCircleVisiable(boolean isCircleVisiable) {
        needDrawBeans = isCircleVisiable;
        refresh();
    }
}
