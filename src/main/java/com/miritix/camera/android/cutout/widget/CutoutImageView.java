/*
 * Shows a photo in a zoomable PhotoView and turns single-finger touches into cutout strokes that
 * the CutoutHelper from CutoutHelper.getInstance() records and draws. setImageBitmap stores the
 * source and a copy scaled to the drawable's intrinsic size. onLayout then fits that copy into the
 * view as mImageRect and hands it to the helper once per image. Each zoom or pan recomputes
 * mImageRect and passes the new matrix to the helper. touchStatus blocks drawing for 500 ms after
 * every image or matrix change, and onDraw paints the helper's processed bitmap over mImageRect,
 * then the touch circle and the helper's own drawing.
 */
package com.miritix.camera.android.cutout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.cutout.helper.CutoutHelper;
import com.miritix.camera.android.cutout.helper.IImageChangeListener;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 描述：抠图前图片显示控件
 */
public class CutoutImageView extends PhotoView implements View.OnTouchListener {

    /**
     * Computed once at class load from the application context, so CameraApp must already hold its
     * application when this class is first used; it only sets the starting radius of the touch
     * circle.
     */
    private static final int MAX_RADIUS_PROGRESS
            = DimensUtil.dip2px(CameraApp.getApplication(), 10);
    private float mCurRadius = MAX_RADIUS_PROGRESS;           // 当前触摸点圆圈半径
    private RectF mImageRect;  // 图片显示区域

    private float mCurX;                        // 当前触摸点相对于bitmap的横坐标
    private float mCurY;                        // 当前触摸点相对于bitmap的纵坐标
    private float mCircleCenterX;                   // 当前触摸点圆圈圆心的横坐标（相对于控件）
    private float mCircleCenterY;                   // 当前触摸点圆圈圆心的纵坐标（相对于控件）
    private Paint mCurRingPaint;              // 当前触摸点外圈画笔
    private Paint mCirclePaint;               // 圆形画笔
    private boolean mIsInit = false;          // 是否初始化
    private int mImageWidth;                  // 原始图片宽度
    private int mImageHeight;                 // 原始图片高度

    private boolean mDrawCurrentCircle = false;  // 是否绘制当前触摸点圆圈
    private boolean mIsTouchCompare = false;
    private Bitmap mSrcBitmap;                   //传入的原图片
    private Bitmap mBitmap;                      //按图片宽高缩放后的新图片
    private CutoutHelper mCutoutHelper;          //抠图工具
    /**
     * 是否支持触摸，图片加载或变化后延时500毫秒开启
     */
    boolean isEnableTouch = false;
    private Handler handler;

    /**
     * Runs whenever PhotoView zooms or pans: rect is the image's new on-screen bounds, from which
     * mImageRect is rebuilt so touch mapping and onDraw follow the image, touch is paused again,
     * and the helper gets the new matrix and scale.
     */
    private OnMatrixChangedListener mMatrixChangeListener
            = new OnMatrixChangedListener() {

        @Override
        public void onMatrixChanged(RectF rect) {
            //图片状态变化
            countSupportPosition(rect);
            Matrix matrix = getImageMatrix();
            touchStatus();
            if (null != matrix && null != mCutoutHelper) {
                mCutoutHelper.setImageMatrix(matrix, getScale());
            }
        }
    };

    IImageChangeListener mChangeListener;

    public CutoutImageView(Context context) {
        this(context, null);
    }

    public CutoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCutoutHelper = CutoutHelper.getInstance();
        initialize();
    }

    private void initialize() {
        setWillNotDraw(false);
        // This view is its own touch listener, so onTouch decides which events become strokes and
        // which are passed on to attacher.
        setOnTouchListener(this);
        setMaximumScale(8.0f);
        setMediumScale(1.0f);
        setOnMatrixChangeListener(mMatrixChangeListener);

        mCurRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurRingPaint.setStyle(Paint.Style.STROKE);
        mCurRingPaint.setColor(Color.WHITE);
        mCurRingPaint.setStrokeWidth(DimensUtil.dip2px(CameraApp.getApplication(), 1));

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#33000000"));

        // Bound to the looper of the thread that builds the view; it only carries the delayed
        // re-enable posted by touchStatus.
        handler = new Handler();
    }


    @Override
    public void setImageBitmap(Bitmap bm, boolean reset) {
        super.setImageBitmap(bm, reset);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Initialization is dropped when either bitmap is null or a different bitmap of another
        // size arrives; a new bitmap of the same size keeps the helper's state, and passing the
        // same bitmap again never resets it.
        if (null == mSrcBitmap || null == bm ||
                (mSrcBitmap != bm && (mSrcBitmap.getWidth() != bm.getWidth() ||
                        mSrcBitmap.getHeight() != bm.getHeight()))) {
            mIsInit = false;
        }

        mSrcBitmap = bm;

        if (null == bm) {
            mIsInit = false;
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable != null) {
            // A kept state is still dropped if the drawable's intrinsic size changed, so onLayout
            // runs initCutout again.
            if (mIsInit && (mImageWidth != drawable.getIntrinsicWidth() || mImageHeight != drawable.getIntrinsicHeight())) {
                mIsInit = false;
            }
            // mBitmap is rebuilt at the drawable's size, and countSupportPosition and initCutout
            // work from it rather than from the source.
            mImageWidth = drawable.getIntrinsicWidth();
            mImageHeight = drawable.getIntrinsicHeight();

            //按图片原始宽高生成新的bitmap
            mBitmap = Bitmap.createScaledBitmap(bm, mImageWidth, mImageHeight, true);

            // Touch stays off for 500 ms after every new image.
            touchStatus();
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

        // Nothing is set up until a drawable with a positive size has been given.
        if (mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }

        // Setup runs only once both bitmaps are live, and setting mIsInit stops later layouts from
        // calling initCutout again until setImageBitmap clears it.
        if (!mIsInit && mSrcBitmap != null && !mSrcBitmap.isRecycled()
                && mBitmap != null && !mBitmap.isRecycled()) {

            RectF rect = ImageRectUtils.getViewRect(CutoutImageView.this);
            countSupportPosition(rect);

            // The helper receives the listener held at this moment, so setOnImageChangeListener
            // must be called before the first layout for the helper to get it.
            mCutoutHelper.initCutout(CameraApp.getApplication(), mBitmap,
                    mImageRect, this, getImageMatrix(), mChangeListener);
            mIsInit = true;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no usable source even PhotoView's own drawing is skipped, so the view stays blank
        // after onDestory recycles it.
        if (null == mSrcBitmap || mSrcBitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);

        if (!mIsInit || null == mSrcBitmap || mSrcBitmap.isRecycled()) {
            return;
        }

        // The helper's bitmap is stretched to mImageRect, so it covers the displayed image at the
        // current zoom.
        Bitmap handlerBitmap = mCutoutHelper.getBitmap();
        // When the helper has no live bitmap only the circle is skipped; the helper's own onDraw
        // below still runs.
        if (null != handlerBitmap && !handlerBitmap.isRecycled()) {
            //绘制抠图处理后的bitmap
            canvas.drawBitmap(handlerBitmap, null, mImageRect, null);
            //绘制当前触碰点的圆
            if (mDrawCurrentCircle && isEnableTouch) {
                drawCircle(canvas, mCircleCenterX, mCircleCenterY, mCurRingPaint);
            }

        }
        //绘制抠图轨迹 画笔设定 等过程
        mCutoutHelper.onDraw(canvas, mCircleCenterX, mCircleCenterY, isEnableTouch);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed, including those ignored here, so no parent view receives them.
        if (mIsTouchCompare) {
            return true;
        }
        if (!mIsInit) {  //没初始化完毕 不可touch
            return true;
        }
        // Painting is switched off first; the branches below switch it back on where they paint.
        mCutoutHelper.setHasPaint(false);

        // A second finger cancels the current stroke, pauses touch through touchStatus and hands
        // the event to attacher.
        if (event.getPointerCount() != 1) {
            //多点触摸 场景
            setDrawCurrentCircle(false);
            touchStatus();
            mCutoutHelper.pathReset();
            mCutoutHelper.setStartTouch(false);
            attacher.onTouch(this, event);
        } else if (isEnableTouch) {
            //判断是否可触摸
            mCurX = (int) event.getX();
            mCurY = (int) event.getY();
            //true 手指触碰在图片位置内
            if (mCurY >= mImageRect.top && mCurY <= mImageRect.bottom &&
                    mCurX >= mImageRect.left && mCurX <= mImageRect.right) {
                float x = mCurX;
                float y = mCurY;
                // The circle stays at the view position, while mCurX and mCurY are converted to
                // helper bitmap pixels below.
                mCircleCenterX = x;
                mCircleCenterY = y;
                int w = mCutoutHelper.getBitmapWidth();  //原始图宽度
                int h = mCutoutHelper.getBitmapHeight(); //原始图高度
                // A width of zero or less leaves the coordinate in view pixels.
                if (0 < w) {
                    // View pixels become bitmap pixels by dividing by the display scale: with
                    // mImageRect left 0, width 1080 and w 1000, scaleW is 1.08, so a touch at x
                    // 540 becomes 500.
                    float scaleW = (mImageRect.right - mImageRect.left) / w;
                    x = (x - mImageRect.left) / scaleW;
                    mCurX = (int) x;
                }
                if (0 < h) {
                    float scaleH = (mImageRect.bottom - mImageRect.top) / h;
                    y = (y - mImageRect.top) / scaleH;
                    mCurY = (int) y;
                }
                setDrawCurrentCircle(true);
                int touch = event.getAction();
                switch (touch) {
                    case MotionEvent.ACTION_DOWN:
                        mCutoutHelper.setHasPaint(true);
                        mCutoutHelper.setStartTouch(true);
                        // A stroke starts at the mapped point; move then extends it and up closes
                        // it through touchEnd.
                        mCutoutHelper.touchStart((int) Math.abs(mCurX), (int) Math.abs(mCurY));
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCutoutHelper.setHasPaint(true);
                        mCutoutHelper.touchMove((int) Math.abs(mCurX), (int) Math.abs(mCurY));
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        mCutoutHelper.setStartTouch(false);
                        mCutoutHelper.setHasPaint(false);
                        setDrawCurrentCircle(false);
                        mCutoutHelper.touchEnd();
                        invalidate();
                        break;

                }
            } else {

                // Leaving the image only hides the circle; the stroke ends only when the finger
                // lifts outside, so moving back inside keeps extending it.
                setDrawCurrentCircle(false);

                //手指在图片区域外抬起时结束触摸
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    mCutoutHelper.setHasPaint(true);
                    setDrawCurrentCircle(false);
                    //触摸事件结束
                    mCutoutHelper.touchEnd();
                    invalidate();
                }
            }

        }
        return true;
    }


    /**
     * 设置擦除或扣图
     *
     * @param type
     */
    public void setCutoutType(int type) {
        mCutoutHelper.setCutoutType(type);
    }


    /**
     * 计算图片支持的位置
     *
     * @param rect 图片显示区域
     */
    private void countSupportPosition(RectF rect) {
        // Without a live scaled bitmap mImageRect keeps its previous value.
        if (null == mBitmap || mBitmap.isRecycled()) {
            return;
        }
        mImageRect = new RectF();
        float bWidth = mBitmap.getWidth();
        float bHeight = mBitmap.getHeight();
        float rWidth = rect.width();
        float rHeight = rect.height();
        float W;
        float H;
        // The image is fitted inside rect keeping its aspect ratio and centred: a 1000x500 bitmap
        // in a 1080x1920 rect has ratio 2 above 0.5625, so W is 1080, H is 540, giving left 0, top
        // 690, right 1080, bottom 1230.
        if (bWidth / bHeight > rWidth / rHeight) {   // 上下有空隙
            W = rWidth;
            H = W / bWidth * bHeight;
        } else {                                     // 左右有空隙
            H = rHeight;
            W = H / bHeight * bWidth;
        }
        float L = (rWidth - W) / 2 + rect.left;
        float T = (rHeight - H) / 2 + rect.top;
        float R = L + W;
        float B = T + H;
        mImageRect.left = L;
        mImageRect.top = T;
        mImageRect.right = R;
        mImageRect.bottom = B;
    }

    /**
     * Last factor chosen by createScaledBitmap.
     */
    float bitmapScale = 1.0f;

    /**
     * 根据原图和变长绘制缩略图
     *
     * @param orginBitmap
     * @param w
     * @param h
     * @return new bitmap
     */
    public Bitmap createScaledBitmap(Bitmap orginBitmap, int w, int h) {
        int imgW = orginBitmap.getWidth();
        int imgH = orginBitmap.getHeight();
        float scaleWidth = ((float) w) / imgW;
        float scaleHeight = ((float) h) / imgH;
        // The smaller factor keeps the whole image within w by h: 2000x1000 into 500x500 gives
        // min(0.25, 0.5) = 0.25, so the result is 500x250.
        bitmapScale = Math.min(scaleWidth, scaleHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(bitmapScale, bitmapScale); //长和宽放大缩小的比例
        Bitmap resizedBitmap = null;
        // Returns null when the source is recycled or empty.
        if (null != orginBitmap && !orginBitmap.isRecycled() && imgW > 0 && imgH > 0) {
            resizedBitmap = Bitmap.createBitmap(orginBitmap, 0, 0, imgW, imgH, matrix, true);
        }
        return resizedBitmap;
    }

    /**
     * 设置是否需要绘制原点
     *
     * @param drawCurrentCircle
     */
    public void setDrawCurrentCircle(boolean drawCurrentCircle) {
        mDrawCurrentCircle = drawCurrentCircle;
        // Redraws at once so the circle appears or disappears with the touch.
        invalidate();
    }

    /**
     * 绘制圆
     *
     * @param x
     * @param y
     * @param ringPaint
     */

    private void drawCircle(Canvas canvas, float x, float y, Paint ringPaint) {

        // Translucent filled disc first, then the white ring over it, both at mCurRadius.
        canvas.drawCircle(x, y, mCurRadius, mCirclePaint);
        canvas.drawCircle(x, y, mCurRadius, ringPaint);
    }


    /**
     * 开启一个新的线程 合成最终抠图结果
     */
    public synchronized void onCombinedBitmap() {
        // Each call starts a new thread for the helper's merge; synchronized covers only starting
        // it, not the merge itself.
        Thread handlerBitmapThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCutoutHelper.onCombinedBitmap();
            }
        });
        handlerBitmapThread.start();
    }

    /**
     * @return 还原历史栈内大小
     */
    public int getRedoList() {
        return mCutoutHelper.getRedoList();
    }

    /**
     * @return 历史栈内大小
     */
    public int getHistory() {
        return mCutoutHelper.getHistory();
    }

    /**
     * @return 是否可以撤销
     */
    public boolean canUndo() {
        return mCutoutHelper.canUndo();
    }

    public boolean canRedo() {
        return mCutoutHelper.canRedo();
    }

    /**
     * 撤销
     */
    public void undo() {
        mCutoutHelper.undo();
        invalidate();
    }

    /**
     * 重做
     */
    public void redo() {
        mCutoutHelper.redo();
        invalidate();
    }


    /**
     * 暂时关闭触摸，500毫秒后重新开启并通知加载完成
     */
    private void touchStatus() {
        // Touch goes off at once, and removing all pending callbacks means repeated calls push
        // re-enabling back, so it comes 500 ms after the last change and onLoadSuccess is sent
        // once.
        isEnableTouch = false;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isEnableTouch = true;
                if (null != mChangeListener) {
                    mChangeListener.onLoadSuccess();
                }
            }
        }, 500);
    }


    public void onDestory() {
        // Once both bitmaps are recycled, onDraw draws nothing and onLayout skips setup.
        if (null != mSrcBitmap && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
        }
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // Pending callbacks are dropped so touch is not re-enabled and onLoadSuccess is not sent
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        mCutoutHelper.onDestory();

    }

    public void setOnImageChangeListener(IImageChangeListener changeListener) {
        mChangeListener = changeListener;
    }

}
