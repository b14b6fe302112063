/*
 * Shows a photo, finds the hair in it with a Caffe segmentation network on a background AsyncTask,
 * and lets the user paint or erase that hair mask by touch, with two-finger pan and zoom. Each
 * frame draws a GPU-recoloured copy of the half-size photo under a layer that holds the edited
 * mask, scaled by an alpha ColorMatrix. The original is then drawn over that layer with XOR, so
 * the recolour shows in proportion to the mask's alpha. Finished strokes are kept as DrawOperation
 * records on undo and redo stacks and replayed over the untouched mask. resetState must run once a
 * mask exists, before anything is drawn; getApplyBitmap renders the full-resolution result, and
 * onDestroy recycles the working bitmaps.
 */
package com.miritix.camera.android.edit.beauty.hair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.base.PhotoEditDelegate;
import com.miritix.camera.android.edit.beauty.hair.HairController;
import com.miritix.camera.android.edit.beauty.hair.bean.DrawOperation;
import com.miritix.camera.android.edit.beauty.hair.utils.HairHelper;
import com.miritix.camera.android.edit.beauty.hair.utils.IStatusListener;
import com.miritix.camera.android.edit.beauty.hair.utils.IStrokenChangeListener;
import com.miritix.camera.android.edit.sticker.operation.IDrawOperation;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageGrayLightFilter;
import com.miritix.camera.android.filter.core.GPUImageSoftLightColorBlendFilter;
import com.miritix.camera.android.filter.image.ImageGLController;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DimensUtil;
import com.sh1r0.caffe_android_lib.CaffeMobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Acts as its own brush-size SeekBar listener. Progress changes resize the brush, and a new drag
 * first bakes any stroke in progress at its old width.
 */
public class HairView extends ImageView implements SeekBar.OnSeekBarChangeListener {

    /**
     * Recolour used on the first resetState, before the user picks a colour.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#131212");
    /**
     * Last painted point in half-size bitmap coordinates. Each move adds a curve from it and then
     * replaces it.
     */
    private float imgRealWidthPosition, imgRealHeightPosition;
    /**
     * Side length of the square float mask written by runSegment, read row-major as 480 × 480
     * values.
     */
    private static final int HAIR_SEGMENT_OUTPUT_SIZE = 480;

    /**
     * Initial stroke width set in resetState. countDefaultScale replaces it with mStokenSize /
     * mDefaultScale straight afterwards.
     */
    private static final int DEFAULT_HAIR_SIZE = DimensUtil.dip2px(
            CameraApp.getApplication(), 12.5f);

    /**
     * Scratch square around the finger, used by drawOutSideView to find the magnifier's source
     * area.
     */
    private RectF mCacheRect;

    /**
     * Copy of mOppMatrix taken at ACTION_DOWN and at a second pointer. Each pinch move starts
     * again from this copy, so the translate and scale are never compounded frame on frame.
     */
    Matrix mCacheMatrix = new Matrix();

    /**
     * Diameter of the brush-outline circle in screen pixels, 1.25 × the brush width. For example,
     * 12.5 dp gives 15.625 dp.
     */
    private float mCircleSize;

    /**
     * Brush width before division by mDefaultScale. setBrushSize turns it into a stroke width in
     * bitmap pixels.
     */
    private float mStokenSize;

    /**
     * When false, moves never extend mPath and the cursor is hidden, but pinch zoom still works.
     */
    private boolean mPantingEnable;

    /**
     * Must be a HairController when set, because the segmentation callback casts it to one to hide
     * the loading layout.
     */
    private PhotoEditDelegate mOutListner;

    /**
     * operationBitmap: 操作 bitmap drawBitmap: 绘制中间态bitmap
     */
    private Bitmap mOperationBitmap, mDrawBitmap;

    /**
     * 发丝的Bitmap
     */
    private Bitmap mMaskBitmap;

    /**
     * Untouched half-size mask from segmentation. undo and redo clear the committed-stroke bitmap
     * back to this and replay the history over it.
     */
    private Bitmap mOriginalMaskBitmap;

    /**
     * Full-resolution input photo. getApplyBitmap replaces it with the recoloured result.
     */
    private Bitmap mHighQualityOriginalBitmap;

    /**
     * Mutable half-size copy of the photo. It is the XOR source in onDraw and the source of the
     * magnifier image.
     */
    private Bitmap mOriginalBitmap;

    /**
     * Recoloured half-size photo from the GPU filters. onDraw needs it, so the view is only marked
     * created once it exists.
     */
    private Bitmap mFilterBitmap;

    /**
     * mOperationPaint is the brush, used for drawing and, with a CLEAR xfermode, for erasing.
     * mSrcInPaint is set up in resetState.
     */
    private Paint mOperationPaint, mSrcInPaint;

    /**
     * Stroke in progress, in half-size bitmap coordinates. It is replaced with a new Path after
     * each commit instead of being reset, so the instance handed to DrawOperation is not changed
     * by the next stroke.
     */
    private Path mPath;

    /**
     * XOR mode built in resetState. Drawing the opaque original with it over the mask leaves the
     * original weighted by one minus the mask alpha.
     */
    private PorterDuffXfermode mPorterDuffXfermode;

    /**
     * 操作记录
     */
    private Stack<IDrawOperation> mHistoryPath = new Stack<IDrawOperation>();

    /**
     * Strokes popped by undo, waiting to be pushed back by redo.
     */
    private Stack<IDrawOperation> mRedoPath = new Stack<IDrawOperation>();

    /**
     * mOperationCanvas draws into mOperationBitmap, the per-frame composite. mDrawCanvas draws
     * into mDrawBitmap, which holds the mask plus every committed stroke. Both are null after
     * onDestroy, which makes onDraw skip the overlay.
     */
    private Canvas mOperationCanvas, mDrawCanvas;

    /**
     * Thin white outline drawn around the brush position.
     */
    private Paint mDistanceTouchInterPaint;

    /**
     * Black ring drawn 2 px outside the white outline in offset-touch mode, so the cursor shows on
     * light or dark areas.
     */
    private Paint mDistanceCirclePaint;

    /**
     * Filled dot marking the real finger position in offset-touch mode.
     */
    private Paint mDistanceTouchPaint;

    private Paint mCommonPaint;

    /**
     * Told the undo and redo stack sizes after every commit, undo, redo and history clear.
     */
    private IStrokenChangeListener mStrokenChangeListener;

    /**
     * Told every time setIsDown changes the painting-pressed state.
     */
    private IStatusListener mStatusListener;

    /**
     * True from ACTION_DOWN until a second pointer or ACTION_UP. Painting preview, the cursor and
     * the magnifier all depend on it.
     */
    boolean mIsDown = false;

    /**
     * Diameter of the finger dot in offset-touch mode, one third of mCircleSize.
     */
    private float mDistanceTouchSize;

    /**
     * Diagonal length used to offset the painted point from the finger: √2 × (circle radius + dot
     * radius). With a 12.5 dp brush this is about 1.414 × (7.81 + 2.60) ≈ 14.7 dp.
     */
    private float mRadiusDistance;

    /**
     * Offset-touch mode. Paint lands up and to the left of the finger by mRadiusDistance / 2 +
     * mDistanceWithTouch on each axis, so the finger does not cover the brush.
     */
    private boolean mDistanceTouch = false;

    /**
     * Set on the first touch. The cursor is only drawn after it.
     */
    boolean mIsTouch = false;

    /**
     * View corners (0,0) and (width,height) mapped through the image matrix in each onDraw.
     * onTouchEvent uses the result to turn screen points into bitmap points.
     */
    private float[] mBound = new float[4];

    /**
     * Raw finger position in view pixels. The cursor and magnifier are drawn from it.
     */
    float mTouchX = 0f, mTouchY = 0f;

    /**
     * Given a DST_OUT xfermode in resetState.
     */
    private Paint mCanvasPaint;

    /**
     * Extra gap in offset-touch mode, 5 dp by default, or progress + 5 dp through
     * setDistanceTouchWidth.
     */
    private float mDistanceWithTouch = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            5,
            getResources().getDisplayMetrics());

    /**
     * The working image matrix. Gestures change it and it is written back with setImageMatrix at
     * the end of every touch event.
     */
    Matrix mOppMatrix = new Matrix();

    /**
     * Scales only the mask's alpha when it is composited. It is identity after reset or
     * changeColor(int).
     */
    private ColorMatrix mAlphaMatrix = new ColorMatrix();

    /**
     * Gesture phase. 0 means painting, 2 means a two-finger pinch is active, and 3 means a finger
     * has lifted from a pinch; moves then do nothing until ACTION_UP returns it to 0.
     */
    int mPointFlags = 0;

    /**
     * Midpoint of the two fingers at the start of the pinch. It is the pivot for scaling and the
     * origin for translation.
     */
    PointF mCenterPoint = new PointF();

    /**
     * Finger distance at the start of the pinch. Later distances are divided by it to get the
     * scale ratio.
     */
    float mDefaultSpacing = 1f;

    /**
     * Scale applied by the current pinch. It is folded into mCurrentScale and the brush size at
     * ACTION_POINTER_UP, then set back to 1.
     */
    float mPostScale = 1f;

    /**
     * Total zoom relative to fit-center, clamped to 0.5–15. The brush is divided by it so strokes
     * keep their width on screen.
     */
    private float mCurrentScale = 1f;

    /**
     * True once a move has extended mPath. onStartTrackingTouch uses it to know there is a stroke
     * to bake.
     */
    private boolean mIsDrawing = false;

    /**
     * Recolour as RGBA floats in 0–1, passed to the soft-light blend filter for both preview and
     * final output.
     */
    private float[] mCurrentColor = new float[4];

    /**
     * White border around the magnifier, stroked at twice mTouchOutSideBoundsWidth. It is created
     * lazily, and the other magnifier rects are created with it on first use.
     */
    private Paint mTouchOutSidePaint;

    private int mTouchOutSideBoundsWidth = DimensUtil.dip2px(CameraApp.getApplication(), 2);

    /**
     * Where the magnifier sits on screen, a square in the top-left or top-right corner inset by
     * the border width.
     */
    private RectF mTouchRect;

    /**
     * Side of the magnifier: the smaller of MAX_TOUCH_SIZE and the displayed image's width and
     * height.
     */
    private float mTouchSize;

    private static final float MAX_TOUCH_SIZE = DimensUtil.dip2px(CameraApp.getApplication(), 120);

    /**
     * Bitmap-pixel area under the finger that is copied into the magnifier.
     */
    private Rect mTouchSrcRect;

    /**
     * Which top corner holds the magnifier. It flips whenever the finger enters the magnifier.
     */
    private boolean mIsLeft;

    /**
     * Bounds of the half-size bitmap on screen through mOppMatrix, recomputed on each magnifier
     * draw.
     */
    private RectF mDrawableRectF;

    /**
     * onDraw draws nothing over the base image until this is true. It becomes true only when
     * resetState succeeds and a filtered bitmap is ready.
     */
    private boolean mIsCreate;

    /**
     * Fit-center scale from bitmap pixels to view pixels. Stroke widths are divided by it so a
     * brush size in screen pixels becomes bitmap pixels.
     */
    private float mDefaultScale = 1.0f;

    /**
     * True once the current stroke has moved far enough to draw. Only such strokes are previewed
     * and committed to history.
     */
    private boolean mHasPaint;

    /**
     * When true, onDraw draws only the base ImageView content, the plain half-size photo.
     */
    private boolean mShowOriginalBitmap;

    /**
     * Starts uncreated in fit-center mode. Nothing is drawn over the image until intAutoHairBitmap
     * and resetState have run.
     */
    public HairView(Context context, AttributeSet set) {
        super(context, set);
        setScaleType(ScaleType.FIT_CENTER);
        setCreate(false);
        mHasPaint = false;
        mShowOriginalBitmap = false;

    }

    public HairView(Context context) {
        this(context, null);
    }

    /**
     * Shows the full-size photo straight away, then runs segmentation on it off the UI thread. A
     * non-null mask triggers resetState(true) and a redraw.
     */
    public void intAutoHairBitmap(final Bitmap bitmap) {
        mHighQualityOriginalBitmap = bitmap;
        setImageBitmap(bitmap);
        AutoHair autoHair = new AutoHair(new AutoHair.autoGetHair() {

            @Override
            public void autoCallback(Bitmap returnBitmap) {
                // Hides the loading layout whether or not segmentation produced a mask.
                if (mOutListner != null) {
                    ((HairController)mOutListner).hideLoadingLayout();
                }
                // A null result leaves the view uncreated. Only an empty half-size mask is
                // allocated, and resetState is not run.
                if (returnBitmap == null) {
                    try {
                        mMaskBitmap = Bitmap.createBitmap(
                                mHighQualityOriginalBitmap.getWidth() / 2
                                , mHighQualityOriginalBitmap.getHeight() / 2
                                , Bitmap.Config.ARGB_8888);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    mMaskBitmap = returnBitmap;
                    resetState(true);
                    invalidate();
                }
            }
        });
        autoHair.execute(bitmap);
    }

    /**
     * reset all status setBitmap 与 invalidate 之间需要再进行设置
     */
    public void resetState(boolean isFirst) {
        // Clears zoom, gesture state and undo history first, so old strokes cannot be replayed
        // against the new mask.
        reset();
        if (mMaskBitmap == null) {
            return;
        }
        // All editing works on half-size copies. The 0.5 matrix brings the mask, which was
        // produced at full photo size, to the same pixel grid as the scaled original.
        Bitmap originalBitmap = Bitmap.createScaledBitmap(mHighQualityOriginalBitmap,
                mHighQualityOriginalBitmap.getWidth() / 2,
                mHighQualityOriginalBitmap.getHeight() / 2,
                true);
        Matrix bmpMatrix = new Matrix();
        bmpMatrix.setScale(0.5f, 0.5f);
        Bitmap maskBitmap = Bitmap.createBitmap(mMaskBitmap, 0, 0, mMaskBitmap.getWidth(),
                mMaskBitmap.getHeight(), bmpMatrix, true);
        setImageBitmap(originalBitmap);
        // Brush starts at 12.5 dp: circle 1.25×, finger dot one third of the circle, and the
        // offset diagonal derived from both.
        mStokenSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12.5f,
                getResources().getDisplayMetrics());
        mCircleSize = mStokenSize + mStokenSize / 4;
        mDistanceTouchSize = mCircleSize / 3;
        mRadiusDistance = (float)Math.sqrt(2) * (mCircleSize / 2 + mDistanceTouchSize / 2);

        // Four mutable ARGB_8888 copies. mOriginalBitmap is the XOR source. mOriginalMaskBitmap is
        // the undo baseline. mOperationBitmap is the per-frame composite. mDrawBitmap holds
        // committed strokes. Any failure here or below is swallowed, and the view stays uncreated.
        try {
            mOriginalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mOriginalMaskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mOperationBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mDrawBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mOperationCanvas = new Canvas(mOperationBitmap);
            mDrawCanvas = new Canvas(mDrawBitmap);
            if (mPath == null) {
                mPath = new Path();
            } else {
                mPath.reset();
            }

            if (mOperationPaint == null) {
                mOperationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mOperationPaint.setStyle(Paint.Style.STROKE);
            mOperationPaint.setStrokeWidth(DEFAULT_HAIR_SIZE);
            mOperationPaint.setDither(true);
            // Blur radius is a quarter of the brush width, softening the stroke edge.
            mOperationPaint.setMaskFilter(new BlurMaskFilter(mStokenSize / 4,
                    BlurMaskFilter.Blur.NORMAL));
            mOperationPaint.setColor(Color.RED);
            mOperationPaint.setStrokeCap(Paint.Cap.ROUND);
            mOperationPaint.setPathEffect(new CornerPathEffect(10));
            mOperationPaint.setXfermode(null);

            if (mSrcInPaint == null) {
                mSrcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mSrcInPaint.setDither(true);
            mSrcInPaint.setFilterBitmap(true);

            if (mDistanceTouchInterPaint == null) {
                mDistanceTouchInterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mDistanceTouchInterPaint.setStyle(Paint.Style.STROKE);
            mDistanceTouchInterPaint.setStrokeWidth(1);
            mDistanceTouchInterPaint.setDither(true);
            mDistanceTouchInterPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
            mDistanceTouchInterPaint.setColor(Color.WHITE);

            if (mDistanceCirclePaint == null) {
                mDistanceCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mDistanceCirclePaint.setStyle(Paint.Style.STROKE);
            mDistanceCirclePaint.setStrokeWidth(1);
            mDistanceCirclePaint.setDither(true);
            mDistanceCirclePaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
            mDistanceCirclePaint.setColor(Color.BLACK);

            mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

            if (mDistanceTouchPaint == null) {
                mDistanceTouchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mDistanceTouchPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mDistanceTouchPaint.setStrokeWidth(1);
            mDistanceTouchPaint.setDither(true);
            mDistanceTouchPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
            mDistanceTouchPaint.setColor(Color.RED);

            if (mCommonPaint == null) {
                mCommonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mCommonPaint.setDither(true);
            mCommonPaint.setFilterBitmap(true);

            // Seeds the working matrix from the fit-center placement.
            mOppMatrix.set(getImageMatrix());

            if (mCanvasPaint == null) {
                mCanvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            mCanvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // Must follow setting up the paints, because it calls setBrushSize, which sets the
            // stroke width and blur from mStokenSize / mDefaultScale.
            countDefaultScale();
            // On the first set-up the default colour is turned into 0–1 floats and the filtered
            // bitmap is built asynchronously. The created flag is set on the UI thread only when
            // that bitmap arrives, because onDraw needs it. Later calls reuse the existing
            // mFilterBitmap.
            if (isFirst) {
                int red = Color.red(DEFAULT_COLOR);
                int green = Color.green(DEFAULT_COLOR);
                int blue = Color.blue(DEFAULT_COLOR);
                int alpha = Color.alpha(DEFAULT_COLOR);

                mCurrentColor[0] = (float)red / 255;
                mCurrentColor[1] = (float)green / 255;
                mCurrentColor[2] = (float)blue / 255;
                mCurrentColor[3] = (float)alpha / 255;
                Bitmap bitmap = mOriginalBitmap;
                getFilterBitmap(bitmap, mCurrentColor, new ImageGLController.ResponseListener<Bitmap>() {

                    @Override
                    public void response(final Bitmap item) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                setCreate(true);
                                mFilterBitmap = item;
                                invalidate();
                            }

                        });
                    }
                });
            } else {
                setCreate(true);
                invalidate();
            }

        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView first draws the half-size photo. When the overlay is skipped, that is what
        // the user sees.
        super.onDraw(canvas);
        mBound[0] = 0f;
        mBound[1] = 0f;
        // Computed even when not created, because onTouchEvent reads mBound to map touches.
        mBound[2] = getWidth();
        mBound[3] = getHeight();
        // 计算图片显示的长宽
        getImageMatrix().mapPoints(mBound);
        if (!isCreate()) {
            return;
        }
        // Rebuilds the composite each frame. It starts from the filtered photo; a layer then
        // receives the alpha-scaled committed mask, then the live stroke while painting, then the
        // original with XOR. Restoring the layer lays it over the filtered photo, so a mask alpha
        // of 1 shows full recolour and 0 shows the original.
        if (!mShowOriginalBitmap && mOperationCanvas != null) {
            mOperationCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            mOperationCanvas.drawBitmap(mFilterBitmap, 0, 0, null);
            // 保存layer1
            int layer1 = mOperationCanvas.saveLayer(0,
                    0,
                    mFilterBitmap.getWidth(),
                    mFilterBitmap.getHeight(),
                    null,
                    Canvas.ALL_SAVE_FLAG);

            /*
             * 使用mDrawBitmap， 将所有操作绘制到mOperationCanvas
             */
            mCommonPaint.setColorFilter(new ColorMatrixColorFilter(mAlphaMatrix));
            // The committed mask goes in with its alpha scaled by mAlphaMatrix. For example,
            // data[18] = 0.7 makes a fully opaque mask pixel give 70% recolour.
            mOperationCanvas.drawBitmap((mDrawBitmap), 0, 0, mCommonPaint);
            if (isDown() && mPantingEnable && mHasPaint) {
                // The in-progress stroke is previewed in the layer only, not in mDrawBitmap. With
                // an eraser xfermode it clears mask pixels in the layer instead.
                mOperationCanvas.drawPath(mPath, mOperationPaint);
            }
            /*
             * 接下来的的操作绘制到原图片上, 处理结果赋值到mOperationCanvas
             */
            mCommonPaint.setColorFilter(null);
            // The xfermode is cleared right after use, because mCommonPaint is shared with other
            // draws.
            mCommonPaint.setXfermode(mPorterDuffXfermode);
            // 绘制结果保存在mOperationCanvas中
            mOperationCanvas.drawBitmap(mOriginalBitmap, 0, 0, mCommonPaint);
            mCommonPaint.setXfermode(null);
            mOperationCanvas.restoreToCount(layer1);
            // 绘制
            canvas.drawBitmap(mOperationBitmap, mOppMatrix, null);

            // 以下是绘制触摸事件触发的点
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // The cursor is drawn on its own layer. It shows only while painting is pressed and
            // enabled.
            if (mOperationBitmap != null && mIsTouch) {
                if (!isDown() || !mPantingEnable) {
                    canvas.restoreToCount(layer);
                    return;
                }
                // Offset mode draws the finger dot at the real touch and the brush circle up and
                // to the left by mRadiusDistance / 2 + mDistanceWithTouch, matching the offset
                // used in onTouchEvent.
                if (mDistanceTouch) {
                    // 第一个没有交叉
                    canvas.drawCircle(mTouchX, mTouchY, mDistanceTouchSize / 2, mDistanceTouchPaint);
                    canvas.drawCircle(mTouchX - mRadiusDistance / 2 - mDistanceWithTouch,
                            mTouchY - mRadiusDistance / 2 - mDistanceWithTouch, mCircleSize / 2,
                            mDistanceTouchInterPaint);
                    canvas.drawCircle(mTouchX - mRadiusDistance / 2 - mDistanceWithTouch,
                            mTouchY - mRadiusDistance / 2 - mDistanceWithTouch,
                            mCircleSize / 2 + 2, mDistanceCirclePaint);
                    canvas.restoreToCount(layer);
                    return;
                } else {
                    // 以中心为 left ,top 即 ， 而不是 右下角。
                    canvas.drawCircle(mTouchX, mTouchY, mCircleSize / 2, mDistanceTouchInterPaint);
                }
            }
            canvas.restoreToCount(layer);
            // The magnifier is drawn outside the cursor layer, and only while a painting touch is
            // down.
            if (isDown()) {
                drawOutSideView(canvas, mTouchX, mTouchY);
            }
        }
    }

    /**
     * Draws a magnifier in a top corner showing the area under the finger at screen scale: the
     * original photo, then the edited composite clipped to the magnifier, a brush circle and a
     * white border. The source square is pushed back inside the displayed image near its edges,
     * and the circle is shifted by the same amount so it stays over the finger.
     */
    private void drawOutSideView(Canvas canvas, float curX, float curY) {
        if (mTouchOutSidePaint == null) {
            mTouchOutSidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTouchOutSidePaint.setStyle(Paint.Style.STROKE);
            mTouchOutSidePaint.setColor(Color.WHITE);
            mTouchOutSidePaint.setStrokeWidth(mTouchOutSideBoundsWidth * 2);
            mTouchRect = new RectF();
            mTouchSrcRect = new Rect();
            mCacheRect = new RectF();
            mDrawableRectF = new RectF();
            mDrawableRectF.set(0, 0, mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight());
            mOppMatrix.mapRect(mDrawableRectF);
            countCurTouchSize(mDrawableRectF);
            mTouchRect.set(0, 0, mTouchSize, mTouchSize);
            mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
            mIsLeft = true;
        }
        mDrawableRectF.set(0, 0, mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight());
        mOppMatrix.mapRect(mDrawableRectF);
        countCurTouchSize(mDrawableRectF);
        // When the finger enters the magnifier it jumps to the other top corner, so it never hides
        // the touch. Otherwise it stays on its side, resized to the current mTouchSize.
        if (mTouchRect.contains(curX, curY)) {
            if (mIsLeft) {
                mIsLeft = false;
                mTouchRect.set(getWidth() - mTouchSize, 0, getWidth(), mTouchSize);
                mTouchRect.offset(-mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
            } else {
                mIsLeft = true;
                mTouchRect.set(0, 0, mTouchSize, mTouchSize);
                mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
            }
        } else {
            if (mIsLeft) {
                mTouchRect.set(0, 0, mTouchSize, mTouchSize);
                mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
            } else {
                mTouchRect.set(getWidth() - mTouchSize, 0, getWidth(), mTouchSize);
                mTouchRect.offset(-mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
            }
        }
        float half = mTouchSize / 2;
        mCacheRect.set(curX - half, curY - half, curX + half, curY + half);
        float offsetX = 0, offsetY = 0;
        // Clamp offsets. For example, a 240 px square centred 50 px right of the image's left edge
        // sticks out 70 px, so offsetX = 70 and the square moves right by that much.
        if (mCacheRect.left < mDrawableRectF.left) {
            offsetX = mDrawableRectF.left - mCacheRect.left;
        } else if (mCacheRect.right > mDrawableRectF.right) {
            offsetX = mDrawableRectF.right - mCacheRect.right;
        }
        if (mCacheRect.top < mDrawableRectF.top) {
            offsetY = mDrawableRectF.top - mCacheRect.top;
        } else if (mCacheRect.bottom > mDrawableRectF.bottom) {
            offsetY = mDrawableRectF.bottom - mCacheRect.bottom;
        }
        // Converts the clamped square from view pixels to bitmap pixels. For example, a 540
        // px-wide bitmap shown 1080 px wide gives ratio 0.5, so 240 view px become 120 bitmap px,
        // drawn back into a 240 px magnifier at the same apparent zoom.
        mCacheRect.offset(-mDrawableRectF.left, -mDrawableRectF.top);
        mCacheRect.offset(offsetX, offsetY);
        float ratio = mOriginalBitmap.getWidth() / mDrawableRectF.width();
        mTouchSrcRect.set((int)(mCacheRect.left * ratio), (int)(mCacheRect.top * ratio),
                (int)(mCacheRect.right * ratio), (int)(mCacheRect.bottom * ratio));
        canvas.drawBitmap(mOriginalBitmap, mTouchSrcRect, mTouchRect, mCommonPaint);
        // Single layer popped by the restore at the end, so the clip only limits the composite,
        // circle and border.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.clipRect(mTouchRect.left - mTouchOutSideBoundsWidth,
                mTouchRect.top - mTouchOutSideBoundsWidth,
                mTouchRect.right + mTouchOutSideBoundsWidth,
                mTouchRect.bottom + mTouchOutSideBoundsWidth);
        canvas.drawBitmap(mOperationBitmap, mTouchSrcRect, mTouchRect, mCommonPaint);
        // The circle goes at the magnifier centre minus the clamp offset, because the source
        // square was shifted by that offset and the finger is no longer at its centre.
        float calX = mTouchRect.centerX() - offsetX;
        float calY = mTouchRect.centerY() - offsetY;
        canvas.drawCircle(calX, calY, mCircleSize / 2, mDistanceTouchInterPaint);
        canvas.drawRect(
                mTouchRect.left - mTouchOutSideBoundsWidth,
                mTouchRect.top - mTouchOutSideBoundsWidth,
                mTouchRect.right + mTouchOutSideBoundsWidth,
                mTouchRect.bottom + mTouchOutSideBoundsWidth,
                mTouchOutSidePaint);
        canvas.restore();
    }

    /**
     * For example, an image shown 100 px tall caps the magnifier at 100 px even if 120 dp is
     * larger.
     */
    private void countCurTouchSize(RectF curDrawableSize) {
        mTouchSize = Math.min(MAX_TOUCH_SIZE, curDrawableSize.width());
        mTouchSize = Math.min(mTouchSize, curDrawableSize.height());
    }

    public void setStatusListener(IStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public boolean isDown() {
        return mIsDown;
    }

    /**
     * Every change is passed to the status listener, including repeated false values from
     * ACTION_UP after a pinch.
     */
    public void setIsDown(boolean isDown) {
        this.mIsDown = isDown;
        if (mStatusListener != null) {
            mStatusListener.onStatusChanged(isDown);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit-center scale depends on view size, so it and the stroke width are recomputed
        // when layout changes.
        if (changed) {
            countDefaultScale();
        }
    }

    /**
     * Scale at which the half-size bitmap fills the view under fit-center. The fitting side is
     * chosen by aspect ratio. For a 1000×500 bitmap in a 1080×1920 view, 2.0 > 0.5625, so the
     * scale is 1080 / 1000 = 1.08. With no bitmap it is 1.
     */
    private void countDefaultScale() {
        if (mOriginalBitmap == null) {
            mDefaultScale = 1;
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float bmpWidth = mOriginalBitmap.getWidth();
        float bmpHeight = mOriginalBitmap.getHeight();
        if (bmpWidth / bmpHeight > width / height) {
            // 图片较宽
            mDefaultScale = width / bmpWidth;
        } else {
            mDefaultScale = height / bmpHeight;
        }
        setBrushSize(mStokenSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch switches to MATRIX so the view follows mOppMatrix. It is seeded from the
        // current image matrix and written back with setImageMatrix at the end.
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        mIsTouch = true;
        Matrix imgMatrix = getImageMatrix();
        mOppMatrix.set(imgMatrix);

        float[] xy = new float[2];
        float x, y;
        if (mDistanceTouch) {
            xy[0] = event.getX();
            mTouchX = xy[0];
            // Inverts the image matrix using mBound, assuming only scale and translate. x = width
            // × (screenX − left) / (scaled width). For scale 2 and left 100, screen 300 maps to
            // bitmap x 100. In offset mode the point is first moved up and left by the same offset
            // used to draw the cursor.
            x = getWidth() * ((xy[0] - mRadiusDistance / 2 - mDistanceWithTouch - mBound[0])
                    / (mBound[2] - mBound[0]));
            xy[1] = event.getY();
            mTouchY = xy[1];
            y = getHeight() * ((xy[1] - mRadiusDistance / 2 - mDistanceWithTouch - mBound[1])
                    / (mBound[3] - mBound[1]));
        } else {
            xy[0] = event.getX();
            mTouchX = xy[0];
            x = getWidth() * ((xy[0] - mBound[0]) / (mBound[2] - mBound[0]));
            xy[1] = event.getY();
            mTouchY = xy[1];
            y = getHeight() * ((xy[1] - mBound[1]) / (mBound[3] - mBound[1]));
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new painting stroke starts at the mapped point. mHasPaint stays false until a
                // move of at least 4 px, so a tap records nothing.
                mCacheMatrix.set(mOppMatrix);
                setIsDown(true);
                mHasPaint = false;
                imgRealWidthPosition = x;
                imgRealHeightPosition = y;
                mPath.moveTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger commits any stroke already drawn, exactly as ACTION_UP does,
                // before the gesture becomes a pinch.
                if (isDown() && mPantingEnable && mHasPaint) {
                    // 记录操作
                    mHistoryPath.add(new DrawOperation(mPath, new Paint(mOperationPaint)));
                    invokeChange(mHistoryPath.size(), mRedoPath.size());
                    mHasPaint = false;
                    // Bakes the stroke: mOperationBitmap is rebuilt as committed mask plus stroke,
                    // then copied into mDrawBitmap. mDrawBitmap then holds every committed stroke,
                    // and undo can rebuild it from history.
                    mOperationCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mOperationCanvas.drawBitmap(mDrawBitmap, 0, 0, null);
                    mOperationCanvas.drawPath(mPath, mOperationPaint);
                    mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawCanvas.drawBitmap(mOperationBitmap, 0, 0, mCommonPaint);

                }
                mPath = new Path();
                // Records the starting spacing, centre and matrix for the pinch, and hides the
                // cursor and magnifier by clearing the down state.
                if (event.getPointerCount() >= 2) {
                    mDefaultSpacing = spacing(event);
                    setIsDown(false);
                    mCacheMatrix.set(mOppMatrix);
                    centerPoint(mCenterPoint, event);
                    mPointFlags = 2;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Folds the pinch's scale into the brush so its width stays the same on screen.
                // For example, zooming 2× halves mStokenSize. Phase 3 then blocks painting with
                // the remaining finger until ACTION_UP.
                setBrushSize(mStokenSize / mPostScale);
                mCurrentScale *= mPostScale;
                if (mCurrentScale > 15) {
                    mCurrentScale = 15;
                } else if (mCurrentScale < 0.5f) {
                    mCurrentScale = 0.5f;
                }
                mPostScale = 1;
                mPointFlags = 3;
                break;
            // Commits the stroke only if painting was pressed, enabled and moved, then leaves
            // pinch mode and clears the down state.
            case MotionEvent.ACTION_UP:
                if (isDown() && mPantingEnable && mHasPaint) {
                    mHistoryPath.add(new DrawOperation(mPath, new Paint(mOperationPaint)));
                    invokeChange(mHistoryPath.size(), mRedoPath.size());
                    mHasPaint = false;
                    mOperationCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mOperationCanvas.drawBitmap(mDrawBitmap, 0, 0, null);
                    mOperationCanvas.drawPath(mPath, mOperationPaint);
                    mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawCanvas.drawBitmap(mOperationBitmap, 0, 0, mCommonPaint);
                }
                mPath = new Path();
                mPointFlags = 0;
                setIsDown(false);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch moves restart from mCacheMatrix, then translate by how far the midpoint
                // moved and scale about the starting midpoint. Spacings of 5 px or less are
                // ignored so the ratio never uses a near-zero distance.
                if (mPointFlags == 1 || mPointFlags == 2) {
                    mOppMatrix.set(mCacheMatrix);
                    PointF tmpPointF = new PointF();
                    if (event.getPointerCount() >= 2) {
                        centerPoint(tmpPointF, event);
                        mOppMatrix.postTranslate(tmpPointF.x - mCenterPoint.x, tmpPointF.y
                                - mCenterPoint.y);
                        float currentSpacing = spacing(event);
                        if (currentSpacing > 5f) {
                            float postScale = currentSpacing / mDefaultSpacing;
                            // Clamps the new scale so total zoom stays within 0.5–15. For example,
                            // mCurrentScale 10 with a raw ratio of 2 would give 20, so the ratio
                            // is cut to 1.5.
                            if (mCurrentScale <= 15 && mCurrentScale >= 0.5f) {
                                if (mCurrentScale * postScale > 15) {
                                    // 避免大于15的情况出现
                                    postScale = 15 / mCurrentScale;
                                } else if (mCurrentScale * postScale < 0.5f) {
                                    postScale = 0.5f / mCurrentScale;
                                }
                                mOppMatrix.postScale(postScale, postScale, mCenterPoint.x,
                                        mCenterPoint.y);
                                mPostScale = postScale;
                            }
                        }
                    }
                } else if (mPointFlags != 3) {

                    if (mPantingEnable) {
                        // A start point exactly 0 on either axis counts as no start point, so such
                        // moves only redraw.
                        if (imgRealWidthPosition == 0 || imgRealHeightPosition == 0) {
                            invalidate();
                            break;
                        }
                        float dx = Math.abs(x - imgRealWidthPosition);
                        float dy = Math.abs(y - imgRealHeightPosition);
                        // Points closer than 4 bitmap px on both axes are skipped. Each accepted
                        // point becomes a quadratic curve with the previous point as control and
                        // the midpoint as end, which smooths the stroke.
                        if (dx >= 4 || dy >= 4) {
                            mPath.quadTo(imgRealWidthPosition, imgRealHeightPosition,
                                    (x + imgRealWidthPosition) / 2, (y + imgRealHeightPosition) / 2);
                            imgRealWidthPosition = x;
                            imgRealHeightPosition = y;
                            mIsDrawing = true;
                            mHasPaint = true;
                        }
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        setImageMatrix(mOppMatrix);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception raised while dispatching, including from onTouchEvent, is swallowed, and
        // the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Distance between pointers 0 and 1. Callers only use it with at least two pointers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into the given point without allocating a new one.
     */
    private void centerPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * 获取滤镜bitmap, 通过传输相关的参数
     */
    public Bitmap getApplyBitmap() {

        // Filters the full-resolution photo synchronously with the current colour. It then repeats
        // the onDraw composite at full size, scaling the half-size committed mask up by the larger
        // of the width and height ratios, about 2.
        Bitmap applyBitmap = ImageGLController.getBitmapForFilter(mHighQualityOriginalBitmap,
                createFilter(mCurrentColor));

        try {
            float ratio = Math.max((float)applyBitmap.getWidth() / mOperationBitmap.getWidth(),
                    (float)applyBitmap.getHeight() / mOperationBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);

            Bitmap bitmap = Bitmap.createBitmap(applyBitmap.getWidth(), applyBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);
            tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            tempCanvas.drawBitmap(applyBitmap, 0, 0, mCommonPaint);
            int la = tempCanvas.saveLayer(0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    null,
                    Canvas.ALL_SAVE_FLAG);
            mCommonPaint.setColorFilter(new ColorMatrixColorFilter(mAlphaMatrix));
            tempCanvas.drawBitmap(mDrawBitmap, matrix, mCommonPaint);
            mCommonPaint.setColorFilter(null);
            mCommonPaint.setXfermode(mPorterDuffXfermode);
            tempCanvas.drawBitmap(mHighQualityOriginalBitmap, 0, 0, mCommonPaint);
            mCommonPaint.setXfermode(null);
            tempCanvas.restoreToCount(la);
            // The result replaces mHighQualityOriginalBitmap. If any step throws, the previous
            // high-quality bitmap is returned unchanged.
            mHighQualityOriginalBitmap = bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mHighQualityOriginalBitmap;
    }

    public void setDistanceYouch(boolean distanceYouch) {
        this.mDistanceTouch = distanceYouch;
    }

    /**
     * 获取滤镜效果图的异步方法
     */
    private void getFilterBitmap(final Bitmap bitmap, final float[] color,
            final ImageGLController.ResponseListener<Bitmap> listener) {
        // A null bitmap does nothing, and the listener is never called. Callers post the result to
        // the UI thread before they touch mFilterBitmap.
        if (bitmap != null) {
            AsyncTask<Void, Void, Void> operationTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    ImageGLController.getBitmapForMultipleFilters(bitmap,
                            createFilterList(color),
                            listener);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            };
            operationTask.execute();
        }
    }

    /**
     * 新的色值过滤器
     */
    private List<GPUImageFilter> createFilterList(float[] color) {
        // Gray-light filter first, then soft-light colour blend. The group is wrapped in a list
        // for the multiple-filter API.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        GPUImageGrayLightFilter grayLightFilter = new GPUImageGrayLightFilter();
        GPUImageSoftLightColorBlendFilter lightFieldFilter = new GPUImageSoftLightColorBlendFilter(
                color);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(grayLightFilter);
        group.addFilter(lightFieldFilter);
        filters.add(group);
        return filters;
    }

    /**
     * Same filter chain as createFilterList, returned as a single group for the synchronous
     * full-size render.
     */
    private GPUImageFilter createFilter(float[] color) {
        GPUImageGrayLightFilter grayLightFilter = new GPUImageGrayLightFilter();
        GPUImageSoftLightColorBlendFilter lightFieldFilter = new GPUImageSoftLightColorBlendFilter(
                color);
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(grayLightFilter);
        group.addFilter(lightFieldFilter);
        return group;
    }

    /**
     * Stroke width in bitmap pixels = brush / fit-center scale. The blur radius uses the unscaled
     * brush / 4.
     */
    private void setBrushSize(float newSize) {
        mStokenSize = newSize;
        if (mOperationPaint != null) {
            mOperationPaint.setStrokeWidth(mStokenSize / mDefaultScale);
            mOperationPaint.setMaskFilter(new BlurMaskFilter(mStokenSize / 4,
                    BlurMaskFilter.Blur.NORMAL));
        }
    }

    /**
     * Maps progress 0–100 linearly to 1–24 dp: 0 gives 1 dp, 50 gives 12.5 dp, 100 gives 24 dp.
     * The brush is divided by the current zoom to keep its screen width, while the cursor circle
     * and offset use the unzoomed size.
     */
    public void setBrushProgress(int progress) {
        float fw = (float)progress / 100 * (24 - 1) + 1;
        fw = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                fw,
                getResources().getDisplayMetrics());
        setBrushSize(fw / mCurrentScale);
        mCircleSize = fw + fw / 4;
        mRadiusDistance = (float)Math.sqrt(2) * (mCircleSize / 2 + mDistanceTouchSize / 2);

    }

    /**
     * Progress is added to a 5 dp base, so progress 0 gives the default gap.
     */
    public void setDistanceTouchWidth(int progress) {
        mDistanceWithTouch = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                progress + 5,
                getResources().getDisplayMetrics());
    }

    public void setPantingEnable(boolean pantingEnable) {
        this.mPantingEnable = pantingEnable;
    }

    /**
     * Later strokes add to the mask. mPath is cleared so a half-drawn stroke is not committed with
     * the new mode.
     */
    public void switchToDraw() {
        if (mOperationBitmap != null) {
            mPath.reset();
            mOperationPaint.setXfermode(null);
        }
    }

    /**
     * CLEAR makes later strokes remove mask pixels. This applies both in the onDraw preview and
     * when strokes are baked or replayed.
     */
    public void switchToErase() {
        if (mOperationBitmap != null) {
            mPath.reset();
            mOperationPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void changeColor(float[] color) {
        // Anything other than a four-element array is ignored. Values are copied into
        // mCurrentColor, so the caller's array is not kept.
        if (color != null && color.length == 4) {
            mCurrentColor[0] = color[0];
            mCurrentColor[1] = color[1];
            mCurrentColor[2] = color[2];
            mCurrentColor[3] = color[3];
            Bitmap bitmap = mOriginalBitmap;
            getFilterBitmap(bitmap, mCurrentColor, new ImageGLController.ResponseListener<Bitmap>() {

                @Override
                public void response(final Bitmap item) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            mFilterBitmap = item;
                            invalidate();
                        }
                    });

                }
            });
        }
    }

    public void changeColor(int color) {
        // Picking a colour also resets mask alpha to full and leaves the show-original view.
        mAlphaMatrix.reset();
        mShowOriginalBitmap = false;
        // Splits the ARGB int into 0–1 floats. For example, a channel of 128 becomes about 0.502.
        // The local array shadows the field and is copied into it by the float overload.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        float[] mCurrentColor = new float[4];
        mCurrentColor[0] = (float)red / 255;
        mCurrentColor[1] = (float)green / 255;
        mCurrentColor[2] = (float)blue / 255;
        mCurrentColor[3] = (float)alpha / 255;
        changeColor(mCurrentColor);
    }

    public boolean isCreate() {
        return mIsCreate;
    }

    public void setCreate(boolean isCreate) {
        this.mIsCreate = isCreate;
    }

    /**
     * Puts zoom, gesture and touch-mapping state back to their starting values, marks the view
     * uncreated and empties undo and redo. resetState must run again before anything is drawn over
     * the image.
     */
    public void reset() {
        setScaleType(ScaleType.FIT_CENTER);
        mCurrentScale = 1;
        mIsDown = false;
        mDistanceTouch = false;
        mIsTouch = false;
        mBound = new float[4];
        mTouchX = 0f;
        mTouchY = 0f;
        mDistanceWithTouch = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5,
                getResources().getDisplayMetrics());
        mPointFlags = 0;
        mCenterPoint = new PointF(); // 临时量
        mDefaultSpacing = 1;
        mPostScale = 1;
        mCurrentScale = 1;
        mIsDrawing = false;
        mOppMatrix.reset();
        mCacheMatrix.set(mOppMatrix);
        setCreate(false);
        resetPath();
        mShowOriginalBitmap = false;
    }

    /**
     * 页面销毁的时候，进行清理。
     */
    public void onDestroy() {
        // Recycles the working, filtered and mask bitmaps and drops both canvases. The null
        // mOperationCanvas then makes onDraw skip the overlay.
        if (mOriginalBitmap != null) {
            mOriginalBitmap.recycle();
            mOriginalBitmap = null;
        }

        if (mFilterBitmap != null) {
            mFilterBitmap.recycle();
            mFilterBitmap = null;
        }
        if (mOperationBitmap != null) {
            mOperationBitmap.recycle();
            mOperationBitmap = null;
        }

        if (mDrawBitmap != null) {
            mDrawBitmap.recycle();
            mDrawBitmap = null;
        }

        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }

        if (mOriginalMaskBitmap != null) {
            mOriginalMaskBitmap.recycle();
            mOriginalMaskBitmap = null;
        }

        mOperationCanvas = null;
        mDrawCanvas = null;

        setImageBitmap(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setBrushProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // When the brush slider is grabbed, a stroke that has been drawn is baked into mDrawBitmap
        // first, so it keeps its old width.
        if (mIsDrawing) {
            mOperationCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mOperationCanvas.drawBitmap(mDrawBitmap, 0, 0, null);
            mOperationCanvas.drawPath(mPath, mOperationPaint);
            mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawCanvas.drawBitmap(mOperationBitmap, 0, 0, mCommonPaint);
            mPath.reset();
            mIsDrawing = false;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Moves the newest stroke to the redo stack, then rebuilds mDrawBitmap from the untouched mask
     * by replaying every remaining stroke in order. Each undo costs one full replay.
     */
    public void undo() {
        if (mOperationBitmap == null || mHistoryPath.size() <= 0) {
            return;
        }

        IDrawOperation poped = mHistoryPath.pop();
        mRedoPath.push(poped);
        int historySize = mHistoryPath.size();
        invokeChange(historySize, mRedoPath.size());
        mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mDrawCanvas.drawBitmap(mOriginalMaskBitmap, 0, 0, mCommonPaint);
        // 在原始蒙版上重放剩余的操作
        for (IDrawOperation operation : mHistoryPath) {
            operation.operation(mDrawCanvas);
        }
        mPath.reset();
        invalidate();
    }

    /**
     * Moves the newest undone stroke back to history, then replays the whole history over the
     * untouched mask.
     */
    public void redo() {
        if (mOperationBitmap == null || mRedoPath.size() <= 0) {
            return;
        }
        IDrawOperation operation = mRedoPath.pop();
        mHistoryPath.push(operation);
        invokeChange(mHistoryPath.size(), mRedoPath.size());
        mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mDrawCanvas.drawBitmap(mOriginalMaskBitmap, 0, 0, mCommonPaint);
        // 在原始蒙版上重放全部操作
        for (IDrawOperation drawOperation : mHistoryPath) {
            drawOperation.operation(mDrawCanvas);
        }
        mPath.reset();
        invalidate();
    }

    /**
     * True while any stroke is in history. Undoing every stroke makes it false again.
     */
    public boolean isChanged() {
        return mHistoryPath.size() != 0;
    }

    public void setStrokenChangeListener(IStrokenChangeListener strokenChangeListener) {
        this.mStrokenChangeListener = strokenChangeListener;
    }

    /**
     * Passes the undo count first and the redo count second.
     */
    private void invokeChange(int undo, int redo) {
        if (mStrokenChangeListener != null) {
            mStrokenChangeListener.onStrokenSizeChanged(undo, redo);
        }
    }

    /**
     * onDraw then skips the overlay, leaving only the half-size photo drawn by the ImageView.
     */
    public void showOriginalBitmap() {
        mShowOriginalBitmap = true;
        invalidate();
    }

    public void showEffect() {
        mShowOriginalBitmap = false;
        invalidate();
    }

    /**
     * Background task that turns the input photo into a mask the same size as the photo, red with
     * alpha from the network output. It hands the mask to the callback on the UI thread.
     */
    private static class AutoHair extends AsyncTask<Bitmap, Void, Bitmap> {

        private autoGetHair mAutoGetHair;

        public interface autoGetHair {
            void autoCallback(Bitmap returnBitmap);
        }

        public AutoHair(autoGetHair autoGetHair) {
            this.mAutoGetHair = autoGetHair;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return autoGetHairBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            autoPostExecute(result);
        }

        protected void autoPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (mAutoGetHair != null) {
                mAutoGetHair.autoCallback(bitmap);
            }
        }

        /**
         * Runs the segmentation into a 480×480 float array. If any step throws, every mask pixel
         * becomes transparent, so the user still gets an empty mask to paint by hand. With no
         * input bitmap it returns null.
         */
        protected Bitmap autoGetHairBitmap(Bitmap... bitmaps) {
            if (bitmaps.length > 0) {
                Bitmap src = bitmaps[0];
                float[] mask = new float[HAIR_SEGMENT_OUTPUT_SIZE * HAIR_SEGMENT_OUTPUT_SIZE];
                boolean initSuccess = true;
                try {
                    CaffeMobile hairSegmentation = new CaffeMobile();
                    // Called before initHairSegment is given HairController.HAIR_SD_DATA.
                    HairHelper.copyResource2Sd();
                    hairSegmentation.initHairSegment(HairController.HAIR_SD_DATA);
                    int[] sourcePixels = new int[src.getWidth() * src.getHeight()];
                    src.getPixels(sourcePixels, 0,
                            src.getWidth(),
                            0,
                            0,
                            src.getWidth(),
                            src.getHeight());
                    hairSegmentation.runSegment(sourcePixels, src.getWidth(), src.getHeight(), mask);
                    hairSegmentation.release();
                } catch (Throwable e) {
                    initSuccess = false;
                }

                int[] maskPixels = new int[HAIR_SEGMENT_OUTPUT_SIZE * HAIR_SEGMENT_OUTPUT_SIZE];
                for (int i = 0; i < HAIR_SEGMENT_OUTPUT_SIZE; i++) {
                    for (int j = 0; j < HAIR_SEGMENT_OUTPUT_SIZE; j++) {
                        int index = i * HAIR_SEGMENT_OUTPUT_SIZE + j;
                        if (!initSuccess) {
                            maskPixels[index] = Color.TRANSPARENT;
                        } else {
                            // Output 0–1 becomes alpha 0–255 on a fixed red. For example, 0.5
                            // gives alpha 127. Zero stays fully transparent.
                            int alpha = (int)(mask[index] * 255);
                            maskPixels[index] = (alpha > 0) ? Color.argb(alpha, 220, 0, 0) : Color.TRANSPARENT;
                        }
                    }
                }
                int width = src.getWidth();
                int height = src.getHeight();
                // Stretches the 480×480 mask to the photo's size. For example, a 1440×1920 photo
                // gives scale factors 3.0 and 4.0.
                float scaleWidth = width / (float)HAIR_SEGMENT_OUTPUT_SIZE;
                float scaleHeight = height / (float)HAIR_SEGMENT_OUTPUT_SIZE;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap tempBitmap = Bitmap.createBitmap(maskPixels, HAIR_SEGMENT_OUTPUT_SIZE,
                        HAIR_SEGMENT_OUTPUT_SIZE, Bitmap.Config.ARGB_8888);
                Bitmap maskBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, HAIR_SEGMENT_OUTPUT_SIZE,
                        HAIR_SEGMENT_OUTPUT_SIZE, matrix, true);
                return maskBitmap;
            }
            return null;
        }

    }

    public void setOutListner(PhotoEditDelegate photoOutListener) {
        mOutListner = photoOutListener;
    }

    public void resetAlphaMatrix(int prog) {
        // Slider 0–100 maps to mask alpha 1.0 down to 0.4: 0 gives 1.0, 50 gives 0.7, 100 gives
        // 0.4. A higher slider value therefore weakens the recolour.
        float skinPercent = (100 - prog) * 0.6f / 100 + 0.4f;
        adjustAlphaMatrix(mAlphaMatrix, skinPercent);
        invalidate();
    }

    /**
     * Resets to identity, then sets entry 18 of the 4×5 row-major matrix, the alpha row's alpha
     * factor, so output alpha = v × input alpha. Values outside 0–1 throw.
     */
    public void adjustAlphaMatrix(ColorMatrix cm, float v) {
        if (v < 0 || v > 1.0f) {
            throw new RuntimeException("Alpha has to be in range [0, 1.0]");
        }
        cm.reset();
        float[] data = cm.getArray();
        data[18] = v;
    }

    /**
     * Empties both stacks and reports 0 and 0 to the listener, so undo and redo controls can be
     * disabled.
     */
    public void resetPath() {
        mHistoryPath.clear();
        mRedoPath.clear();
        invokeChange(0, 0);
    }
}
