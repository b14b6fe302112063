/*
 * Renders one collage tile: a bitmap masked by a path shape, which gestures pan and zoom inside
 * the tile. countDrawMatrix builds the bitmap transform from four parts: a fit-and-crop support
 * matrix, then rotation and flip, then the gesture and correction moves kept in mOppMatrix, then
 * the offset between the default and current rects. Gestures, presets and flips edit these parts,
 * call ensureNotInside or ensureRect to close gaps, and copy the result into mDrawMatrix, which
 * onDraw reads. A bitmap must be set before drawing or gestures take effect.
 */
package com.miritix.camera.android.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.collage.entity.SingleBlock;
import com.miritix.camera.android.collage.entity.attr.IAttr;
import com.miritix.camera.android.collage.gesture.CollageGestureRecognizer;
import com.miritix.camera.android.collage.utils.MatrixAnimation;
import com.miritix.camera.android.util.DimensUtil;

/**
 * 单个图块
 * <p/>
 * 1、所有变换都会重新计算相应的matrix进行渲染 2、与上层通过recognizer进行交互
 */
public class SingleBlockView extends View implements CollageGestureRecognizer.Listener {

    private SingleBlock mSingleBlock;

    private Path mPath;// 绘制用的path
    /**
     * Area of mPath clipped to its int-truncated bounds; rebuilt whenever the path changes and
     * exposed through getRegion.
     */
    private Region mRegion;// OpRegion
    private RectF mPathRect;// Path内嵌矩形
    private RectF mDefaultRect;// 图块默认矩形

    /**
     * Preset rotation, translation and flips, applied once by applyPreAttr after the support
     * matrix is built; null means none are applied.
     */
    private IAttr mPreAttr;

    private RectF mCurrentRect;//当前矩形
    /**
     * Set in setCurrentRect as the outer rect's top-left minus the current rect's; onDraw shifts
     * the mask path by it.
     */
    private float mTranslateX = 0, mTranslateY = 0;//当前view与全局坐标的偏移

    private boolean mBlockSelected = false;

    /**
     * Length in milliseconds of the animated move started by setAnimationImageMatrix.
     */
    private static final long DURATION_MATRIX_ANIMATION = 150;
    private boolean mIsAnimationRunning = false;
    /**
     * Created lazily on the first animated move and then retargeted; onDraw and getCurrentBitmap
     * pull frames from it until it ends.
     */
    private MatrixAnimation mMatrixAnimation = null;
    private Transformation mTransformation = null;

    /**
     * Canvas scale and offset used before stroking mPath for the selection border, derived in
     * setCurrentRect from the current rect size and BORDER_WIDTH.
     */
    private float mBorderScaleX = 1f;
    private float mBorderScaleY = 1f;
    private float mBorderTranslateX = 0f;
    private float mBorderTranslateY = 0f;

    /**
     * Border stroke width: 3 dp converted to pixels once, at class load, through the application
     * context.
     */
    private static final int BORDER_WIDTH = DimensUtil.dip2px(
            CameraApp.getApplication(), 3);

    /**
     * init runs first because setCurrentRect at the end posts into mTranslateMatrix and recomputes
     * the draw matrix. No bitmap is held yet, so nothing is drawn until setSourceBitmap.
     */
    public SingleBlockView(Context context, RectF defaultRect, Path path,
            RectF currentRect, RectF outSide, SingleBlock block, IAttr preDealAttr) {
        super(context);
        init();
        mDefaultRect = defaultRect;
        mPathRect = new RectF();
        mRegion = new Region();
        mPath = path;
        mPath.computeBounds(mPathRect, false);
        mRegion.setPath(mPath, new Region((int) mPathRect.left,
                (int) mPathRect.top, (int) mPathRect.right,
                (int) mPathRect.bottom));
        mSingleBlock = block;
        mPreAttr = preDealAttr;
        setCurrentRect(currentRect, outSide);
    }

    /**
     * Unlike the other constructor, this leaves mCurrentRect empty and the offsets at zero, so
     * setCurrentRect or setData must supply them before setSourceBitmap builds the translate
     * matrix from mCurrentRect.
     */
    public SingleBlockView(Context context, RectF defaultRect, Path path,
            SingleBlock block, IAttr preDealAttr){
        super(context);
        init();
        mDefaultRect = defaultRect;
        mPathRect = new RectF();
        mRegion = new Region();
        mPath = path;
        mPath.computeBounds(mPathRect, false);
        mRegion.setPath(mPath, new Region((int) mPathRect.left,
                (int) mPathRect.top, (int) mPathRect.right,
                (int) mPathRect.bottom));
        mSingleBlock = block;
        mPreAttr = preDealAttr;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Bitmap bounds mapped through mSupportMatrix alone; filled in by resetSupportMatrix.
     */
    RectF mDefaultDisplayRect;// 默认显示矩形

    Matrix mDrawMatrix;// 最终绘制矩阵
    Matrix mSupportMatrix;// 支撑图片显示的矩阵

    Matrix mRotationMatrix;// 与旋转相关的矩阵(只记录旋转和翻转动作)

    /**
     * Gesture pans and zooms, and every gap correction from ensureNotInside and ensureRect,
     * accumulate here.
     */
    Matrix mOppMatrix;// 每次操作相关的矩阵

    Matrix mTranslateMatrix;// 位移矩阵，主要体现View和DefaultRect之间的位移差

    /**
     * countDrawMatrix rebuilds this on every call and returns it directly, so a held reference is
     * overwritten by the next call; setDrawMatrix copies from it.
     */
    Matrix mCacheMatrix;// 缓存矩阵

    /**
     * Constructors call this before anything else, and later code reuses these matrices, rects and
     * paints instead of reallocating them.
     */
    public void init() {
        mSupportMatrix = new Matrix();

        mRotationMatrix = new Matrix();

        mOppMatrix = new Matrix();

        mTranslateMatrix = new Matrix();

        mCacheMatrix = new Matrix();

        mDrawMatrix = new Matrix();

        mDisplayRect = new RectF();
        mCurrentRect = new RectF();
        mDefaultDisplayRect = new RectF();

        mDSTPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDSTPaint.setXfermode(sXfermode);// SRC_IN只保留与已绘制path重叠的部分

        // Solid white fill that draws mPath as the mask the bitmap is composited into;
        // getCurrentBitmap also draws the bitmap with it, unmasked.
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapPaint.setColor(0xFFFFFFFF);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(getResources().getColor(R.color.colorAccent));
        mBorderPaint.setStrokeWidth(BORDER_WIDTH);
    }

    Bitmap mSourceBitmap;

    /**
     * This is the full reset path. It clears every matrix, including user gestures, then rebuilds
     * the translate matrix, the support matrix and the preset attributes in that order. A null or
     * recycled bitmap marks the view uninitialised, which stops drawing and gestures.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
        if (null != mSourceBitmap && !mSourceBitmap.isRecycled()) {
            setIsInit(true);
            reset();
            // reset() just cleared the translate matrix, so the offset from the default rect to
            // the stored current rect is posted again here.
            mTranslateMatrix.postTranslate(mDefaultRect.left - mCurrentRect.left,
                    mDefaultRect.top - mCurrentRect.top);
            resetSupportMatrix();
            applyPreAttr();
            setDrawMatrix(countDrawMatrix());// 在applyPreAttr() 后
        } else {
            setIsInit(false);
            reset();
        }
    }

    /**
     * Swaps the bitmap but keeps every matrix, so the current pan, zoom and rotation carry over.
     * The support matrix is not rebuilt for the new bitmap's size.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
        if (null != mSourceBitmap && !mSourceBitmap.isRecycled()) {
            setIsInit(true);
            setDrawMatrix(countDrawMatrix());
        } else {
            setIsInit(false);
            reset();
        }
    }

    /**
     * Scales the bitmap uniformly to cover the default rect, centres it and lets the overflow be
     * cropped. For a 400x200 bitmap in a 100x100 rect, 2 >= 1, so tempW = 200, scale = 0.5 and
     * transX = -50, and mDefaultDisplayRect becomes (-50, 0, 150, 100).
     */
    private void resetSupportMatrix() {
        mSupportMatrix.reset();
        final float bitmapWidth = mSourceBitmap.getWidth();
        final float bitmapHeight = mSourceBitmap.getHeight();
        final float viewWidth = mDefaultRect.width();
        final float viewHeight = mDefaultRect.height();
        float widthScale, heightScale;
        float transX, transY;
        if ((bitmapWidth / bitmapHeight) >= (viewWidth / viewHeight)) {
            float tempW = bitmapWidth * viewHeight / bitmapHeight;
            widthScale = heightScale = tempW / bitmapWidth;
            transX = (viewWidth - tempW) / 2;
            transY = 0;
        } else {
            float tempH = bitmapHeight * viewWidth / bitmapWidth;
            widthScale = heightScale = viewWidth / bitmapWidth;
            transX = 0;
            transY = (viewHeight - tempH) / 2;
        }
        mSupportMatrix.postScale(widthScale, heightScale, 0, 0);
        mSupportMatrix.postTranslate(transX, transY);
        mDefaultDisplayRect.set(0, 0, bitmapWidth, bitmapHeight);
        mSupportMatrix.mapRect(mDefaultDisplayRect);
    }

    /**
     * Replays the preset in a fixed order: rotation, translation, horizontal flip, then vertical
     * flip. Each step re-corrects coverage, but none stores a draw matrix, so callers follow with
     * setDrawMatrix(countDrawMatrix()).
     */
    public void applyPreAttr() {
        if (null != mPreAttr) {
            int rotation = mPreAttr.getRotate();
            PointF translate = mPreAttr.getTranslate();
            boolean flipH = mPreAttr.flipHorizontal();
            boolean flipV = mPreAttr.flipVertical();
            if (rotation != 0) {
                preRotation(rotation);
            }
            if (translate.x != 0 || translate.y != 0) {
                preTranslate(translate.x,translate.y);
            }
            if (flipH) {
                preFlip(true);
            }
            if (flipV) {
                preFlip(false);
            }
        }
    }

    /**
     * Maps a translation into the preset's frame by sign changes only. The rotation is normalised
     * to 0..359, so -180 and 540 both count as 180 and negate both axes; each flip then negates
     * its own axis. With rotation 180 plus a horizontal flip, (4, 3) becomes (4, -3). Other angles
     * change nothing.
     */
    public float[] getPreCountTranslate(float transX, float transY) {
        if (null != mPreAttr) {
            float[] result = new float[2];
            int rotation = mPreAttr.getRotate();
            boolean flipH = mPreAttr.flipHorizontal();
            boolean flipV = mPreAttr.flipVertical();
            if (rotation != 0 && ((rotation % 360 + 360) % 360) == 180) {
                transX  = -transX;
                transY  = -transY;
            }
            if (flipV) {
                transY = -transY;
            }
            if (flipH) {
                transX = -transX;
            }
            result[0] = transX;
            result[1] = transY;
            return result;
        }else {
            return new float[]{transX,transY};
        }
    }

    public RectF getDefaultRect() {
        return mDefaultRect;
    }

    /**
     * SRC_IN keeps bitmap pixels only where the layer already holds the path fill, which cuts the
     * image to the tile shape.
     */
    private final static Xfermode sXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN);
    /**
     * True only while a usable bitmap is held; drawing and every gesture callback check it.
     */
    private boolean mIsInit = false;

    Paint mBitmapPaint;
    Paint mDSTPaint;
    Paint mBorderPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit()) {
            // savedLayer的操作范围是 drawTo(layer)所有操作到 restoreToCount区间
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                    null, Canvas.ALL_SAVE_FLAG);
            if (!mIsInChange) {
                int translateSaveCount = canvas.save();
                // Shifts the path by the offset between the outer rect and the current rect before
                // filling it. The bitmap matrix gets its own offset from mTranslateMatrix.
                canvas.translate(mTranslateX, mTranslateY);
                canvas.drawPath(mPath, mBitmapPaint);
                canvas.restoreToCount(translateSaveCount);
                // Each frame advances the running animation. If the sampled matrix equals the draw
                // matrix, it only schedules another frame; otherwise setDrawMatrix stores it and
                // posts a refresh, which keeps frames coming until the animation ends.
                if (mMatrixAnimation != null && !mMatrixAnimation.hasEnded()) {
                    mMatrixAnimation.getTransformation(
                            AnimationUtils.currentAnimationTimeMillis(),
                            mTransformation);
                    Matrix currentMatrix = mTransformation.getMatrix();
                    if (currentMatrix.equals(getDrawMatrix())) {
                        invalidate();
                    } else {
                        setDrawMatrix(mTransformation.getMatrix());
                    }
                } else {
                    mIsAnimationRunning = false;
                }
                // Drawn after the path so the SRC_IN paint clips it to the tile shape.
                canvas.drawBitmap(getSourceBitmap(), getDrawMatrix(), mDSTPaint);
            }
            if (mBlockSelected) {
                int scaleBorderSaveCount = canvas.save();
                // The translate comes after the scale, so the border offset is applied in scaled
                // units.
                canvas.scale(mBorderScaleX, mBorderScaleY);
                canvas.translate(mBorderTranslateX, mBorderTranslateY);
                canvas.drawPath(mPath, mBorderPaint);
                canvas.restoreToCount(scaleBorderSaveCount);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Redraws only on a real change.
     */
    public void setBlockSelected(boolean istouch) {
        if (mBlockSelected != istouch) {
            mBlockSelected = istouch;
            refresh();
        }
    }

    public boolean isBlockSelected(){
        return mBlockSelected;
    }

    public Path getPath() {
        return mPath;
    }

    public Region getRegion() {
        return mRegion;
    }

    /**
     * Copies into the existing path object instead of replacing it, so a reference taken from
     * getPath() sees the new shape. Bounds and region are rebuilt to match.
     */
    public void setPath(Path path) {
        mPath.set(path);
        mPath.computeBounds(mPathRect, false);
        mRegion.setPath(mPath, new Region((int) mPathRect.left,
                (int) mPathRect.top, (int) mPathRect.right,
                (int) mPathRect.bottom));
    }

    /**
     * Stores the current rect, derives the mask offset, the border transform and the translate
     * matrix from it, then re-corrects coverage without refreshing. For example, an outer left of
     * 0 and a current left of 40 give mTranslateX = -40. With BORDER_WIDTH 6, a rect 120 wide gets
     * a border scale of (120 - 6) / 120 = 0.95 and a border offset of -37.
     */
    public void setCurrentRect(RectF currentRect, RectF outSide) {
        mCurrentRect.set(currentRect);
        //当前view与全局坐标的offset
        mTranslateX = outSide.left - mCurrentRect.left;
        mTranslateY = outSide.top - mCurrentRect.top;
        mBorderScaleX = (mCurrentRect.width() - BORDER_WIDTH) / mCurrentRect.width();
        mBorderScaleY = (mCurrentRect.height() - BORDER_WIDTH) / mCurrentRect.height();
        // BORDER_WIDTH / 2 is integer division, so an odd width rounds down.
        mBorderTranslateX = mTranslateX + BORDER_WIDTH/2;
        mBorderTranslateY = mTranslateY + BORDER_WIDTH/2;
        // Reset before posting so that repeated calls replace the offset rather than stacking it.
        mTranslateMatrix.reset();
        //设置位移矩阵
        mTranslateMatrix.postTranslate(mDefaultRect.left - mCurrentRect.left,
                mDefaultRect.top - mCurrentRect.top);
        // Runs after the translate matrix is set, because it measures the full draw matrix.
        keepPicInside(false);
    }

    public RectF getCurrentRect() {
        return mCurrentRect;
    }

    public SingleBlock getBlock() {
        return mSingleBlock;
    }

    /**
     * Rebinds the view to a new tile while keeping the current bitmap. All matrices are cleared
     * first, so earlier gestures are lost.
     */
    public void setData(RectF defaultRect, Path path, RectF currentRect, RectF outSide,
            SingleBlock block , IAttr preDealAttr) {
        reset();// 清除各矩阵
        mDefaultRect = defaultRect;
        mPath = path;
        mPath.computeBounds(mPathRect, false);
        mRegion.setPath(mPath, new Region((int) mPathRect.left,
                (int) mPathRect.top, (int) mPathRect.right,
                (int) mPathRect.bottom));
        mSingleBlock = block;
        mPreAttr = preDealAttr;
        if (null != mSourceBitmap && !mSourceBitmap.isRecycled()) {
            setIsInit(true);
            // The support matrix comes first; then setCurrentRect builds the translate matrix and
            // corrects coverage, and the preset is layered on top. The draw matrix is computed
            // last so that it includes all of them.
            resetSupportMatrix();
            setCurrentRect(currentRect, outSide);
            applyPreAttr();
            setDrawMatrix(countDrawMatrix());// 必须放在applyPreAttr()后面
        } else {
            setCurrentRect(currentRect, outSide);
            setIsInit(false);
        }
    }

    // region 图片操作
    /**
     * 清除各种操作矩阵
     */
    public void reset() {
        // Clears all six matrices, including the translate matrix, so callers must rebuild that
        // from the current rect afterwards.
        mSupportMatrix.reset();
        mRotationMatrix.reset();
        mCacheMatrix.reset();
        mOppMatrix.reset();
        mDrawMatrix.reset();
        mTranslateMatrix.reset();
    }

    /**
     * Animates from the current draw matrix to the target over DURATION_MATRIX_ANIMATION; onDraw
     * applies the frames. During a change, when the bitmap is not drawn, the target is applied at
     * once.
     */
    public void setAnimationImageMatrix(Matrix matrix) {
        if (!mIsInChange) {
            mIsAnimationRunning = true;
            if (mTransformation == null) {
                mTransformation = new Transformation();
            }
            if (mMatrixAnimation == null) {
                mMatrixAnimation = new MatrixAnimation(getDrawMatrix(), matrix);
                mMatrixAnimation.setDuration(DURATION_MATRIX_ANIMATION);
            }
            mMatrixAnimation.setFromMatrix(getDrawMatrix());
            mMatrixAnimation.setToMatrix(matrix);
            mMatrixAnimation.start();
            refresh();
        } else {
            setDrawMatrix(matrix);
        }

    }

    public void setIsInit(boolean isInit) {
        mIsInit = isInit;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public Bitmap getSourceBitmap() {
        return mSourceBitmap;
    }

    /**
     * Composes support, then rotation and flip, then gesture and correction moves, then the view
     * offset. With postConcat, each later matrix acts on the result of the earlier ones.
     */
    public Matrix countDrawMatrix() {
        mCacheMatrix.reset();
        mCacheMatrix.set(mSupportMatrix);
        mCacheMatrix.postConcat(mRotationMatrix);
        mCacheMatrix.postConcat(mOppMatrix);
        mCacheMatrix.postConcat(mTranslateMatrix);
        return mCacheMatrix;
    }

    public Matrix getDrawMatrix() {
        // Returns a copy, so callers can change it without touching the live matrix.
        return new Matrix(mDrawMatrix);
    }

    /**
     * Copies the argument, so passing the shared cache from countDrawMatrix is fine.
     */
    public void setDrawMatrix(Matrix matrix) {
        mDrawMatrix.set(matrix);
        refresh();
    }

    public void setDrawMatrix(Matrix matrix, boolean isNeedRefresh) {
        mDrawMatrix.set(matrix);
        if (isNeedRefresh) {
            refresh();
        }
    }

    /**
     * Rotation and flips pivot on the default rect's centre and go into the rotation matrix, which
     * sits between the support and gesture matrices. keepPicInside then restores coverage and
     * refreshes.
     */
    public void rotation(int rotation) {
        mRotationMatrix.postRotate(rotation, mDefaultRect.width() / 2,
                mDefaultRect.height() / 2);
        keepPicInside(true);
    }

    public void flip(boolean horizontal) {
        if (horizontal) {
            mRotationMatrix.postScale(-1, 1, mDefaultRect.width() / 2,
                    mDefaultRect.height() / 2);
        } else {
            mRotationMatrix.postScale(1, -1, mDefaultRect.width() / 2,
                    mDefaultRect.height() / 2);
        }
        keepPicInside(true);
    }

    /**
     * The correction is written into mOppMatrix, so the draw matrix has to be recomputed after it;
     * the first result would not include it.
     */
    private void keepPicInside(boolean isNeedRefresh) {
        Matrix drawMatrix = countDrawMatrix();
        final RectF tempRectF = getDisplayRect(drawMatrix);
        ensureNotInside(tempRectF);
        setDrawMatrix(countDrawMatrix(), isNeedRefresh);
    }

    /**
     * Computes a move, and possibly a uniform zoom, that makes the image cover the current rect,
     * and posts both into mOppMatrix. An axis larger than the rect is only shifted to close a gap
     * at one edge. A smaller axis is centred and sets a zoom that fills it; the larger of the two
     * zooms wins.
     */
    public void ensureNotInside(RectF tempRectF) {
        RectF mViewCacheRect = new RectF();
        float deltaX = 0, deltaY = 0;
        float viewWidth = mCurrentRect.width();
        float viewHeight = mCurrentRect.height();
        float scale = 1;
        if (tempRectF.height() > viewHeight) {
            // 显示高度大于View高度
            if (tempRectF.top > 0) {
                // 纠正top
                deltaY = -tempRectF.top;
            } else if (tempRectF.bottom < viewHeight) {
                // 纠正bottom
                deltaY = viewHeight - tempRectF.bottom;
            }
        } else {
            // 居中显示
            mViewCacheRect.set(0, 0, viewWidth, viewHeight);
            // Example in a 100x100 rect with an 80x50 image at the origin: deltaY = 25 and scale =
            // 2, then deltaX = 10. Since 80 * 2 = 160 already exceeds 100, scale stays 2, and
            // zooming (10, 25, 90, 75) about (50, 50) gives (-30, 0, 130, 100).
            deltaY = mViewCacheRect.top
                    + (mViewCacheRect.height() - tempRectF.height()) / 2
                    - tempRectF.top;
            // 放大到填满View高度
            scale = viewHeight / tempRectF.height();
        }
        if (tempRectF.width() > viewWidth) {
            // 显示宽度大于View宽度
            if (tempRectF.left > 0) {
                // 纠正left
                deltaX = -tempRectF.left;
            } else if (tempRectF.right < viewWidth) {
                // 纠正right
                deltaX = viewWidth - tempRectF.right;
            }
        } else {
            // 居中显示
            mViewCacheRect.set(0, 0, viewWidth, viewHeight);
            deltaX = mViewCacheRect.left
                    + (mViewCacheRect.width() - tempRectF.width()) / 2
                    - tempRectF.left;
            // 按高度放大后仍不够宽时，改为按宽度放大
            if ((tempRectF.width() * scale) < viewWidth) {
                scale = viewWidth / tempRectF.width();
            }
        }
        mOppMatrix.postTranslate(deltaX, deltaY);
        // scale differs from 1 only after a centring branch ran, and that branch also set
        // mViewCacheRect, so the pivot is set whenever it is used.
        if (scale != 1) {
            mOppMatrix.postScale(scale, scale,
                    mViewCacheRect.centerX(), mViewCacheRect.centerY());
        }
    }
    // endregion

    // /////////////////////////////////////////////////////////////////////////////////////////////
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                invalidate();
            }
        }
    };
    private static final int MSG_REFRESH = 1;

    /**
     * Keeps at most one redraw pending, so calls made before it runs collapse into a single
     * invalidate.
     */
    public void refresh() {
        if(!mHandler.hasMessages(MSG_REFRESH)) {
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    RectF mDisplayRect;

    /**
     * Maps the bitmap bounds through the given matrix into one shared rect, which the next call
     * overwrites. With no bitmap, the result is empty.
     */
    public RectF getDisplayRect(Matrix matrix) {
        if (null != mSourceBitmap) {
            mDisplayRect.set(0, 0, mSourceBitmap.getWidth(),
                    mSourceBitmap.getHeight());
            matrix.mapRect(mDisplayRect);
        } else {
            mDisplayRect.set(0, 0, 0, 0);
        }
        return mDisplayRect;
    }
    // region 手势实现

    public float getTranslateX(){
        return mTranslateX;
    }

    public float getTranslateY(){
        return mTranslateY;
    }

    /**
     * Same edge and centring logic as ensureNotInside, but it never zooms. The move goes into
     * mOppMatrix when matrix is null; otherwise it goes only into the given matrix, and the view's
     * matrices are left alone.
     */
    private void ensureRect(RectF tempRectF,Matrix matrix) {
        RectF mViewCacheRect = new RectF();
        float deltaX = 0, deltaY = 0;
        float viewWidth = mCurrentRect.width();
        float viewHeight = mCurrentRect.height();
        if (tempRectF.height() > viewHeight) {// 显示高度大于View高度
            if (tempRectF.top > 0) {
                deltaY = -tempRectF.top;
            } else if (tempRectF.bottom < viewHeight) {
                deltaY = viewHeight - tempRectF.bottom;
            }
        } else {
            mViewCacheRect.set(0, 0, viewWidth, viewHeight);
            deltaY = mViewCacheRect.top
                    + (mViewCacheRect.height() - tempRectF.height()) / 2
                    - tempRectF.top;
        }
        if (tempRectF.width() > viewWidth) {// 显示宽度大于View宽度
            if (tempRectF.left > 0) {
                deltaX = -tempRectF.left;
            } else if (tempRectF.right < viewWidth) {
                deltaX = viewWidth - tempRectF.right;
            }
        } else {
            mViewCacheRect.set(0, 0, viewWidth, viewHeight);
            deltaX = mViewCacheRect.left
                    + (mViewCacheRect.width() - tempRectF.width()) / 2
                    - tempRectF.left;
        }
        if(null == matrix){
            mOppMatrix.postTranslate(deltaX, deltaY);
        }else {
            matrix.postTranslate(deltaX, deltaY);

        }
    }

    // 计算回到边界所需的位移，偏移超过View尺寸五分之一时返回true
    public boolean isNeedEnsureRect(float[] trans) {
        // Measures against the laid-out view size, not mCurrentRect, and writes the negated move
        // into trans[0] and trans[1], so trans needs at least two elements. The threshold uses
        // integer division: a view 500 px wide gives 100, so a shift of 120 returns true.
        final RectF tempRectF = getDisplayRect(getDrawMatrix());
        final RectF mViewCacheRect = new RectF();
        float deltaX = 0, deltaY = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (tempRectF.height() > viewHeight) {
            // 显示高度大于View高度
            if (tempRectF.top > 0) {
                deltaY = -tempRectF.top;
            } else if (tempRectF.bottom < viewHeight) {
                deltaY = viewHeight - tempRectF.bottom;
            }
        } else {
            mViewCacheRect.set(0, 0, viewWidth, viewHeight);
            deltaY = mViewCacheRect.top
                    + (mViewCacheRect.height() - tempRectF.height()) / 2
                    - tempRectF.top;
        }
        if (tempRectF.width() > viewWidth) {
            // 显示宽度大于View宽度
            if (tempRectF.left > 0) {
                deltaX = -tempRectF.left;
            } else if (tempRectF.right < viewWidth) {
                // 纠正right
                deltaX = viewWidth - tempRectF.right;
            }
        } else {
            // 居中显示
            mViewCacheRect.set(0, 0, viewWidth, viewHeight);
            deltaX = mViewCacheRect.left
                    + (mViewCacheRect.width() - tempRectF.width()) / 2
                    - tempRectF.left;
        }
        trans[0] = -deltaX;
        trans[1] = -deltaY;
        return (Math.abs(deltaX) > getWidth() / 5 || Math.abs(deltaY) > getHeight() / 5);
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(float x, float y) {
        // Taps and flings return true only once a bitmap is set; none of them changes the image.
        if (!mIsInit) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onScroll(float x, float y, float dx, float dy,
            float totalX, float totalY) {
        // Moves the image by the negated scroll delta with no edge correction; onUp closes any
        // gaps on release.
        if (!mIsInit) {
            return false;
        }
        float transX = -dx;
        float transY = -dy;
        mOppMatrix.postTranslate(transX, transY);
        setDrawMatrix(countDrawMatrix());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (!mIsInit) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float scale) {
        // If the zoomed image would be smaller than the view on either axis, the view centre is
        // the pivot; otherwise the gesture focus is. The scaled cache matrix only measures the
        // result. The same scale goes into mOppMatrix, and ensureRect then shifts it to close gaps
        // without zooming back up.
        if (!mIsInit)
            return false;
        // 忽略无效的scale值
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }
        // This is the shared cache; countDrawMatrix at the end rebuilds it from the updated
        // mOppMatrix.
        Matrix currentMatrix = countDrawMatrix();
        RectF displayRect = getDisplayRect(currentMatrix);
        if ((displayRect.width() * scale < getWidth())
                || (displayRect.height() * scale < getHeight())) {
            // 以View中心为缩放中心
            currentMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            displayRect = getDisplayRect(currentMatrix);
            mOppMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            ensureRect(displayRect, null);
        } else {
            currentMatrix.postScale(scale, scale, focusX, focusY);
            displayRect = getDisplayRect(currentMatrix);
            mOppMatrix.postScale(scale, scale, focusX, focusY);
            ensureRect(displayRect, null);
        }
        setDrawMatrix(countDrawMatrix());
        return true;
    }

    @Override
    public boolean onRotation(float degree) {
        return false;
    }

    @Override
    public void onDown(float x, float y) {
        if (!mIsInit) {
            return;
        }
    }

    @Override
    public void onUp(float x, float y) {
        // On release, animates the image back to covering the view. An image smaller than the view
        // on either axis is recentred and zoomed by ensureNotInside; otherwise each edge with a
        // gap is shifted flush. Nothing happens if the image already covers the view.
        if (!mIsInit) {
            return;
        }
        // 图片未铺满View时回弹
         RectF displayRect = getDisplayRect(countDrawMatrix());
         if (displayRect.width() < getWidth() || displayRect.height() < getHeight()
         || displayRect.left > 0 || displayRect.right < getWidth()
         || displayRect.top > 0 || displayRect.bottom < getHeight()) {
             if(displayRect.width() < getWidth() || displayRect.height() < getHeight()){
                 // 直接跳转到center位置
                 Matrix centerMatrix = countDrawMatrix();
                 RectF tempRectF = getDisplayRect(centerMatrix);
                 ensureNotInside(tempRectF);
                 setAnimationImageMatrix(countDrawMatrix());
                 return;
             }
             if (displayRect.left > 0) {// 纠正left
                 mOppMatrix.postTranslate(-displayRect.left, 0);
             }
             if (displayRect.top > 0) {// 纠正top
                 mOppMatrix.postTranslate(0, -displayRect.top);
             }
             if ((displayRect.right) < getWidth()) {// 纠正right
                 mOppMatrix.postTranslate(getWidth() - displayRect.right, 0);
             }
             if ((displayRect.bottom) < getHeight()) {// 纠正bottom
                 mOppMatrix.postTranslate(0, getHeight() - displayRect.bottom);
             }
             setAnimationImageMatrix(countDrawMatrix());
         }
    }

    @Override
    public void onLongPress(float x, float y) {

    }
    // endregion
    private boolean mIsInChange = false;

    /**
     * While in change, onDraw skips the bitmap and mask, and animated moves are applied at once.
     * Redraws only on a real change.
     */
    public void setIsInChange(boolean isInChange) {
        if (mIsInChange != isInChange) {
            mIsInChange = isInChange;
            refresh();
        }
    }

    public boolean isInChange() {
        return mIsInChange;
    }

    /**
     * 按当前绘制矩阵生成图块的bitmap，尺寸为0时返回null。
     */
    public Bitmap getCurrentBitmap(int alpha) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // Without a source bitmap the result is blank. Otherwise the draw is wrapped in a layer
        // with the given alpha and the animation is advanced as in onDraw. Edge gaps are closed on
        // a copy of the draw matrix only, and the bitmap is drawn without the path mask.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (isInit()) {
            int saveCount = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(),
                    alpha, Canvas.ALL_SAVE_FLAG);
            if (mMatrixAnimation != null && !mMatrixAnimation.hasEnded()) {
                mMatrixAnimation.getTransformation(
                        AnimationUtils.currentAnimationTimeMillis(),
                        mTransformation);
                Matrix currentMatrix = mTransformation.getMatrix();
                if (currentMatrix.equals(getDrawMatrix())) {
                    invalidate();
                } else {
                    setDrawMatrix(mTransformation.getMatrix());
                }
            } else {
                mIsAnimationRunning = false;
            }
            Matrix drawMatrix = getDrawMatrix();
            RectF displayRect = getDisplayRect(drawMatrix);
            ensureRect(displayRect,drawMatrix);
            canvas.drawBitmap(getSourceBitmap(), drawMatrix, mBitmapPaint);
            canvas.restoreToCount(saveCount);
        }
        return bitmap;
    }

    // 应用预设位移，不刷新界面
    public void preTranslate(float translateX,float translateY) {
        mOppMatrix.postTranslate(translateX,translateY);
        Matrix drawMatrix = countDrawMatrix();
        final RectF tempRectF = getDisplayRect(drawMatrix);
        ensureNotInside(tempRectF);
    }

    /**
     * These pre variants edit the same matrices as rotation and flip but skip setDrawMatrix;
     * applyPreAttr relies on that, and its callers compute the draw matrix once at the end.
     */
    public void preRotation(int rotation) {
        mRotationMatrix.postRotate(rotation, mDefaultRect.width() / 2,
                mDefaultRect.height() / 2);
        Matrix drawMatrix = countDrawMatrix();
        final RectF tempRectF = getDisplayRect(drawMatrix);
        ensureNotInside(tempRectF);
    }

    public void preFlip(boolean horizontal) {
        if (horizontal) {
            mRotationMatrix.postScale(-1, 1, mDefaultRect.width() / 2,
                    mDefaultRect.height() / 2);
        } else {
            mRotationMatrix.postScale(1, -1, mDefaultRect.width() / 2,
                    mDefaultRect.height() / 2);
        }
        Matrix drawMatrix = countDrawMatrix();
        final RectF tempRectF = getDisplayRect(drawMatrix);
        ensureNotInside(tempRectF);
    }

    /**
     * Applies the move as given, then returns it with the preset's sign changes, read from
     * getPreCountTranslate(1, 1) as one sign per axis. With a 180-degree preset, (10, 5) moves the
     * image by (10, 5) and returns (-10, -5).
     */
    public float[] translateWidthoutPreAttr(float translateX , float translateY) {
        final float[] preTrans = getPreCountTranslate(1, 1);
        mOppMatrix.postTranslate(translateX,translateY);
        Matrix drawMatrix = countDrawMatrix();
        final RectF tempRectF = getDisplayRect(drawMatrix);
        ensureNotInside(tempRectF);
        setDrawMatrix(countDrawMatrix());//不可少，未刷新界面
        return new float[] {translateX * preTrans[0],translateY * preTrans[1]};
    }
    
    /**
     * Takes the move in the preset's frame and converts it with getPreCountTranslate before
     * applying it. Coverage is then corrected and the draw matrix stored with a refresh.
     */
    public void translateWidthPreAttr(float tempTransSum , float tempTransScrollY) {
        float[] trans = getPreCountTranslate(tempTransSum, tempTransScrollY);
        mOppMatrix.postTranslate(trans[0],trans[1]);
        Matrix drawMatrix = countDrawMatrix();
        final RectF tempRectF = getDisplayRect(drawMatrix);
        ensureNotInside(tempRectF);
        setDrawMatrix(countDrawMatrix());//不可少，未刷新界面
    }

}
