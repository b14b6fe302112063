/*
 * Draws a bitmap stretched into a destination rectangle and animates that rectangle between a
 * start and an end position. Each animation builds a target matrix that maps a source rect onto a
 * target rect. A single reused MatrixAnimation interpolates from the identity toward that matrix.
 * Each frame, onDraw samples the current matrix, maps mSrc through it into mCacheRect and offsets
 * the result by the margin into mDst; the invalidate this triggers keeps frames coming until the
 * animation ends. When a gone animation finishes, it reports invisibility to the listener and
 * hides the cover.
 */
package com.miritix.camera.android.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.miritix.camera.android.collage.utils.MatrixAnimation;

public class CollageCoverView extends RelativeLayout {

    private Matrix mMatrix;
    private boolean mShow = false;

    private static final long DURATION_MATRIX_ANIMATION = 250;
    /**
     * Only right and bottom are used, as an x and y offset added to the mapped rect.
     */
    private RectF mMarginRect;
    /**
     * Holds mSrc mapped through the current animation matrix, before the margin offset is added.
     */
    private RectF mCacheRect;
    private RectF mDst;
    private RectF mSrc;
    private RectF mGoneRect;

    private Bitmap mBitmap;

    private IVisibleListener mVisibleListener;

    private boolean isShowAnimation = false;
    private boolean isGoneAnimation = false;

    /**
     * Set when an animation starts and cleared only by onDraw once it sees the animation has
     * ended; while it is true, a new show request is dropped.
     */
    private boolean mIsAnimationRunning = false;
    private MatrixAnimation mMatrixAnimation = null;
    private Transformation mTransformation = null;

    private Matrix mCurrentMatrix;

    public CollageCoverView(Context context) {
        this(context, null);
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layouts skip onDraw by default, so without this the bitmap would never be drawn.
        setWillNotDraw(false);
        mMatrix = new Matrix();
        mCurrentMatrix = new Matrix();

        mMarginRect = new RectF();
        mCacheRect = new RectF();
        mDst = new RectF();
        mSrc = new RectF();
        mGoneRect = new RectF();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a show is requested and a usable bitmap has been supplied.
        if (mShow && mBitmap != null && !mBitmap.isRecycled()) {
            if (mMatrixAnimation != null && !mMatrixAnimation.hasEnded()) {
                // Samples the animation at the current time; setDrawMatrix invalidates, which
                // schedules the next frame and forms the animation loop.
                mMatrixAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
                setDrawMatrix(mTransformation.getMatrix());
            } else {
                mIsAnimationRunning = false;
            }
            // A null source rect draws the whole bitmap scaled into mDst.
            canvas.drawBitmap(mBitmap, null, mDst, null);
        }
    }

    public void setDrawMatrix(Matrix matrix) {
        // Adding the margin after mapping keeps it applied on every frame; with a margin of
        // (0,0,20,10), a mapped rect at left 50 and top 50 is drawn at 70 and 60.
        matrix.mapRect(mCacheRect, mSrc);
        RectF temp = new RectF(mCacheRect);
        temp.offset(mMarginRect.right, mMarginRect.bottom);
        mDst.set(temp);
        invalidate();
    }

    public void setAddMargin(float rightMargin, float bottomMargin) {
        // While animating, the margin is only stored and the next frame applies it; otherwise mDst
        // is rebuilt from mCacheRect right away.
        if (mMatrixAnimation != null && !mMatrixAnimation.hasEnded()) {
            mMarginRect.set(0, 0, rightMargin, bottomMargin);
        } else {
            mMarginRect.set(0, 0, rightMargin, bottomMargin);
            RectF temp = new RectF(mCacheRect);
            temp.offset(mMarginRect.right, mMarginRect.bottom);
            mDst.set(temp);
            invalidate();
        }

    }

    /**
     * Draws the cover at src at once; the posted step runs later on the UI thread and starts the
     * move to dst.
     */
    public void startShowAnimation(final RectF src, final RectF dst, RectF goneRect) {
        mShow = true;
        mSrc.set(src);
        mCacheRect.set(src);
        mDst.set(src);
        mGoneRect.set(goneRect);
        mMarginRect.set(0, 0, 0, 0);
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                if (!mIsAnimationRunning) {
                    isShowAnimation = true;
                    mCurrentMatrix.reset();
                    mMatrix.reset();
                    // With src (0,0,100,100) and dst (50,50,250,250), translating gives
                    // (50,50,150,150) and scaling by 2 about (50,50) gives (50,50,250,250), so src
                    // lands exactly on dst.
                    mMatrix.postTranslate(dst.left - src.left, dst.top - src.top);
                    mMatrix.postScale(
                            dst.width() / src.width(),
                            dst.height() / src.height(),
                            dst.left, dst.top);
                    setAnimationImageMatrix(mMatrix);
                    invalidate();
                }
            }
        });
    }

    /**
     * Animates from the current on-screen rect (margin included) to the gone rect; resetting the
     * margin lets the new source absorb the old offset.
     */
    public void startGoneAnimation() {
        if (!mShow) {
            return;
        }
        final RectF dst = new RectF(mGoneRect);
        final RectF src = new RectF(mDst);
        mSrc.set(src);
        mCacheRect.set(src);
        mDst.set(src);
        mMarginRect.set(0, 0, 0, 0);
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike the show step, a running animation does not block this one: it is
                // cancelled and the gone animation is started.
                if (mMatrixAnimation != null && !mMatrixAnimation.hasEnded()) {
                    mMatrixAnimation.cancel();
                }
                isGoneAnimation = true;
                mCurrentMatrix.reset();
                mMatrix.reset();
                mMatrix.postTranslate(dst.left - src.left, dst.top - src.top);
                mMatrix.postScale(
                        dst.width() / src.width(),
                        dst.height() / src.height(),
                        dst.left, dst.top);
                setAnimationImageMatrix(mMatrix);
                invalidate();
            }
        });
    }

    /**
     * Jumps straight to dst without animating, while mSrc keeps src for any later mapping.
     */
    public void showCover(RectF src, RectF dst, RectF goneRect) {
        mShow = true;
        mSrc.set(src);
        mCacheRect.set(dst);
        mDst.set(dst);
        mGoneRect.set(goneRect);
        mMarginRect.set(0, 0, 0, 0);
        invalidate();
    }

    public void setShow(boolean show) {
        if (mMatrixAnimation != null && !mMatrixAnimation.hasEnded()) {
            mMatrixAnimation.cancel();
        }
        mShow = show;
        postInvalidate();
    }

    public void setListener(IVisibleListener listener) {
        mVisibleListener = listener;
    }

    /**
     * The animation and its listener are created once and reused; both callers reset
     * mCurrentMatrix to identity first, so each run goes from the rect at mSrc to the target.
     */
    public void setAnimationImageMatrix(final Matrix matrix) {
        mIsAnimationRunning = true;
        if (mTransformation == null) {
            mTransformation = new Transformation();
        }
        if (mMatrixAnimation == null) {
            mMatrixAnimation = new MatrixAnimation(mCurrentMatrix, matrix);
            mMatrixAnimation.setDuration(DURATION_MATRIX_ANIMATION);
            mMatrixAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mMatrixAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener is called directly, so setListener must have been called before
                    // a gone animation ends; setShow(false) then stops drawing.
                    if (isGoneAnimation) {
                        isGoneAnimation = false;
                        mVisibleListener.onVisibleChange(false);
                        setShow(false);
                    }
                    if (isShowAnimation) {
                        isShowAnimation = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mMatrixAnimation.setFromMatrix(mCurrentMatrix);
        mMatrixAnimation.setToMatrix(matrix);
        mMatrixAnimation.start();
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Does not invalidate, so the new bitmap appears on the next draw.
        mBitmap = bitmap;
    }

    public interface IVisibleListener {
        public void onVisibleChange(boolean change);
    }

}
