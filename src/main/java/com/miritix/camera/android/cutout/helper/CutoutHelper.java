/*
 * Holds one shared state for an interactive background-removal tool. Brush strokes mark seed
 * points that OpenCV GrabCut expands on a copy scaled to at most 350 px per side, and the result
 * is shown as a translucent pink overlay in an editable bitmap the size of the original.
 * initCutout must run first: it copies the image, prepares the pixel arrays and, on a background
 * thread, builds the scaled copy and the GrabCut inputs, after which touchStart, touchMove and
 * touchEnd drive each stroke. Undo and redo swap whole overlay pixel arrays held in two stacks of
 * at most five, along with the stroke lists. onCombinedBitmap turns pixels whose alpha is 150 into
 * a mask, cuts them out of the original, crops to their bounds and hands the result to the
 * listener.
 */
package com.miritix.camera.android.cutout.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.cutout.widget.CutoutImageView;
import com.miritix.camera.android.edit.mosaic.bean.MPoint;
import com.miritix.camera.android.edit.mosaic.helper.GeometryHelper;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.DimensUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 *   抠图
 */
public class CutoutHelper {

    /**
     * Bounding box of brush points in original-bitmap pixel coordinates. initOpenCV sets all four
     * to 0, which touchStart reads as unset and replaces with the first touch point, and grabcut
     * scales them by cutoutScale into its rectangle.
     */
    public int              cutoutTop;
    public int              cutoutRight;
    public int              cutoutBottom;
    public int              cutoutLeft;

    private int             mOriginalBitmapWidth;
    private int             mOriginalBitmapHeight;
    /**
     * Pixels of the input bitmap, read once in initCutout; the eraser copies from here and the
     * array is the first undo entry.
     */
    private int[]           mSrcBitmapPixs;// 需要进行操作的图片数据
    /**
     * Working overlay pixels, row-major at the original size. They start as zeros, fully
     * transparent, and are what the eraser edits, what touchEnd restores after a discarded stroke
     * and what onCombinedBitmap reads as the selection.
     */
    private int[]           mTempBitmapPixs;// 需要进行操作的图片数据
    /**
     * Overlay at the scaled size, refilled with zeros before each GrabCut run; scanPixels writes
     * the pink marker color into it for each kept pixel.
     */
    private int[]           mScaleBitmapPixs;// 记录当前需要抠图颜色

    /**
     * Overlay pixels currently shown, swapped whole by undo and redo; touchEnd pushes this array
     * onto the history before a cutout replaces it.
     */
    private int[]           showPixs;
    private Paint           mPaint;
    private Canvas          mCanvas;
    private Path            mPath;

    private int             mLastX;
    private int             mLastY;
    private boolean         mHasPaint;
    private int             mPaintWidth;
    boolean                 isStartTouch;
    Context                 mContext;
    Matrix                  mOppMatrix;

    private Bitmap          mBitmap;                // 创建绘制的画布
    private Bitmap          mScaleOperationBitmp;   // mScaleBitmapPixs 转换后的bitmap

    private Bitmap          drawOutSideBitmap;
    private Paint           mTouchOutSidePaint;
    private int             mTouchOutSideBoundsWidth = DimensUtil.dip2px(CameraApp.getApplication(), 2);
    private Paint           mCommonPaint;
    private float           mTouchSize;             // 当前触摸处的bitmap 边界大小
    private RectF           mTouchRect;             // 当前触摸处的bitmap 边界Rect
    private android.graphics.Rect mTouchSrcRect;    // 当前触摸处的bitmap Rect
    private boolean         mIsDown;
    RectF                   mImageRect;
    private RectF           mDrawableRectF;
    private boolean         mIsLeft;
    private RectF           mCacheRect;

    private PorterDuffXfermode mXferModeDraw;
    /**
     * Brush width in screen pixels. setImageMatrix divides it by the view scale, so the stroke
     * drawn into the bitmap keeps this on-screen width; for example, 60 px at zoom 2 becomes 30
     * bitmap px.
     */
    private int PAINT_WIDTH = DimensUtil.dip2px(CameraApp.getApplication(), 20);

    private static final int MAX_RADIUS_PROGRESS = DimensUtil.dip2px(CameraApp.getApplication(), 10);
    private int ERASER_RADIUS = MAX_RADIUS_PROGRESS;
    private static final float MAX_TOUCH_SIZE = DimensUtil.dip2px(CameraApp.getApplication(), 120);

    /**
     * Minimum move, in bitmap pixels along either axis, that touchMove accepts. Smaller moves are
     * dropped without updating the last point, so they add up until one axis reaches 10.
     */
    private final int VALID_DISTANCE = 10;
    /**
     * Cap on both the undo and redo stacks. When a stack is full, the oldest entry (index 0, the
     * bottom of the Stack) is removed before a push.
     */
    private static final int UNDO_LIMIT = 5;

    public static final int TYPE_ERASER = 0;
    public static final int TYPE_BRUSH = 1;
    private Paint           mDistanceTouchInterPaint;

    private int             cutoutType = TYPE_BRUSH;
    private boolean         isCutouting = false;
    /**
     * Ratio from original to scaled-bitmap pixels, set in regularBitmap. For example, a 1400x700
     * image scales to 350x175, giving 0.25, so a touch at (800, 400) seeds GrabCut at (200, 100).
     */
    double                  cutoutScale;

    Queue<Point>            maskQueue = new LinkedList<>();

    /**
     * One list of brush points per history step. Eraser steps add an empty list, so undo and redo
     * can move the last list in step with the pixel stacks, and every GrabCut run replays all
     * lists into a fresh mask.
     */
    ArrayList<ArrayList<Point>> maskLists = new ArrayList<>();
    ArrayList<ArrayList<Point>> maskRedoLists = new ArrayList<>();
    ArrayList<Point>         maskList = new ArrayList<>();
    /**
     * Counts accepted brush moves in the current stroke, and touchEnd runs GrabCut only when it is
     * above 1. setLblsInMask also increments it, and initOpenCV resets it.
     */
    int                     maskCount = 0;
    /**
     * GrabCut label mask at the scaled size, rebuilt by initOpenCV after every run.
     */
    private Mat             firstMask;
    Bitmap                  cutBitmap;                      // 输出的抠图结果
    /**
     * Scaled image as an OpenCV Mat. grabcut converts it in place to 3-channel BGR and releases
     * it, so initOpenCV must rebuild it before the next run.
     */
    private Mat             imgPR;
    /**
     * Radius, in scaled pixels, of the foreground circle drawn at each brush point.
     */
    int                     radiusCircle = 1;

    private static final String ERROR_INFO = "bad bitmap to add cutout";

    IImageChangeListener    mChangelistener;

    CutoutImageView                mCutoutImageView;
    private Bitmap          mOriginalBitmap;
    /**
     * Bounds of the marked pixels, filled by whiltePiex and used by onCombinedBitmap to crop. The
     * min fields start at the full size and the max fields at 0, so any marked pixel moves them.
     */
    private Rect            cropRect;
    private int             cropMinX;
    private int             cropMinY;
    private int             cropMaxX;
    private int             cropMaxY;
    private Bitmap          mOriginalCutout;
    private float           mCircleSize = MAX_RADIUS_PROGRESS;
    /**
     * Undo stack of overlay pixel arrays. initCutout pushes the source pixels as its base entry,
     * and canUndo keeps at least one entry in it.
     */
    private Stack<int[]>    mHistoryPath = new Stack<int[]>();
    private Stack<int[]>    mRedoPath = new Stack<int[]>();
    private int             mScaleBitmapWidth;
    private int             mScaleBitmapHeight;
    private Bitmap          mScaleBitmap;
    /**
     * Set once imgPR and firstMask are ready for a run; brush touchEnd starts GrabCut only while
     * it is true. isChecking is true while a checkNullBitmap scan runs, and it blocks undo, redo
     * and a second scan.
     */
    boolean                 isOpenCVInit = false;
    boolean                 isChange = false;
    boolean                 isChecking = false;

    /**
     * Stores the screen-size brush width; all other setup waits for initCutout.
     */
    public CutoutHelper(){
        mPaintWidth = PAINT_WIDTH;
    }

    /**
     * Lazy singleton holder: the JVM creates INSTANCE when this class is first loaded, on the
     * first getInstance call.
     */
    private static class CutoutHelperHolder {

        private static final CutoutHelper INSTANCE = new CutoutHelper();
    }

    public static CutoutHelper getInstance() {
        return CutoutHelperHolder.INSTANCE;
    }

    /**
     * Throws for a null, empty or recycled bitmap. Order matters: reSet clears the previous
     * session, then regularBitmap starts the background job that builds the scaled copy and calls
     * initOpenCV, so brush cutouts stay off (isOpenCVInit false) until that job finishes.
     */
    public void initCutout(Context context, Bitmap bitmap, RectF mImageRect, CutoutImageView mCutoutImageView, Matrix matrix, IImageChangeListener changeListener) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.isRecycled()) {
            throw new RuntimeException(ERROR_INFO);
        }
        reSet();
        this.mContext = context;
        this.mImageRect = mImageRect;
        mChangelistener = changeListener;
        this.mCutoutImageView = mCutoutImageView;
        mOriginalBitmapWidth = bitmap.getWidth();
        mOriginalBitmapHeight = bitmap.getHeight();
        mOriginalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        regularBitmap(mOriginalBitmap);
        // Copy used as the image layer of the loupe in drawOutSideView.
        drawOutSideBitmap = bitmap.copy(Config.ARGB_8888, true);
        mSrcBitmapPixs = new int[mOriginalBitmapWidth * mOriginalBitmapHeight];
        mTempBitmapPixs = new int[mOriginalBitmapWidth * mOriginalBitmapHeight];
        showPixs = new int[mOriginalBitmapWidth * mOriginalBitmapHeight];
        bitmap.getPixels(mSrcBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
        mBitmap = Bitmap.createBitmap(mOriginalBitmapWidth, mOriginalBitmapHeight, bitmap.getConfig());
        mOriginalCutout = Bitmap.createBitmap(mOriginalBitmapWidth, mOriginalBitmapHeight, bitmap.getConfig());

        // Both start fully transparent, because mTempBitmapPixs is a fresh array of zeros.
        mBitmap.setPixels(mTempBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
        mOriginalCutout.setPixels(mTempBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);

        mOppMatrix = new Matrix();

        // Max bounds start at 0; the background job in changeOriginBitmapColor sets the min bounds
        // to the full size.
        cropMaxX = 0;
        cropMaxY = 0;
        cropRect = new Rect();

        isCutouting = false;
        initPaint(matrix);
        // Base undo entry. canUndo needs more than one entry, so undo never pops this one.
        mHistoryPath.push(mSrcBitmapPixs);
    }

    /**
     * Rebuilds the GrabCut inputs from the scaled bitmap: a mask filled with probable background,
     * so only brush seeds mark foreground, and imgPR as its RGBA Mat. Clearing isOpenCVInit first
     * keeps brush touchEnd from starting a run meanwhile. If the scaled bitmap is missing and the
     * call comes from a finished stroke, the listener hears cutoutFail.
     */
    public void initOpenCV(boolean isTouchEnd) {
        isOpenCVInit = false;
        if (mScaleBitmap != null && !mScaleBitmap.isRecycled()) {
            maskCount = 0;
            imgPR = new Mat();
            firstMask = new Mat();
            Size size = new Size(mScaleBitmap.getWidth(), mScaleBitmap.getHeight());
            firstMask.create(size, CvType.CV_8UC1);
            firstMask.setTo(new Scalar(Imgproc.GC_PR_BGD));
            Utils.bitmapToMat(mScaleBitmap, imgPR);
            // Zeroing the box makes the next touchStart reseed it from its first point.
            cutoutBottom = cutoutTop = cutoutRight = cutoutLeft = 0;
            isOpenCVInit = true;
        } else if (isTouchEnd && mChangelistener != null) {
            mChangelistener.cutoutFail();
        }
    }

    /**
     * Builds the brush paint that draws into mBitmap. SRC mode makes pixels under the stroke take
     * the translucent pink, with alpha 150, instead of blending with what is there, and the width
     * is the zoom-adjusted mPaintWidth.
     */
    private void initPaint(Matrix matrix) {
        mCanvas = new Canvas(mBitmap);
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.reset();
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);  // 优化位图边缘
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setARGB(150, 253, 57, 135);
        mPaint.setMaskFilter(new BlurMaskFilter(1, Blur.NORMAL));
        mXferModeDraw = new PorterDuffXfermode(Mode.SRC);
        mPaint.setXfermode(mXferModeDraw);

        // Copies the view's image matrix; drawOutSideView maps bitmap bounds to the screen through
        // it.
        mOppMatrix.set(matrix);

        // The loupe paints are created once and reused across sessions.
        if (mDistanceTouchInterPaint == null) {
            mDistanceTouchInterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mDistanceTouchInterPaint.setStyle(Paint.Style.STROKE);
        mDistanceTouchInterPaint.setStrokeWidth(2);
        mDistanceTouchInterPaint.setDither(true);
        mDistanceTouchInterPaint.setStrokeJoin(Paint.Join.ROUND);
        mDistanceTouchInterPaint.setColor(Color.WHITE);
        if (mCommonPaint == null) {
            mCommonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mCommonPaint.setDither(true);
        mCommonPaint.setFilterBitmap(true);
    }

    /**
     * Draws the loupe: a square in a top corner of the view that shows the image around the finger
     * with the overlay on top, a circle where the finger is and a white border. The sample square
     * is mTouchSize wide and centered on the finger in screen coordinates. It is pushed back
     * inside the displayed image, then mapped into bitmap pixels by the width ratio.
     */
    private void drawOutSideView(Canvas canvas, float curTouchX, float curTouchY) {
        if (drawOutSideBitmap != null) {
            // First call only: creates the helper rects and places the loupe top-left, inset by
            // the border width.
            if (mTouchOutSidePaint == null) {
                mTouchOutSidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mTouchOutSidePaint.setStyle(Style.STROKE);
                mTouchOutSidePaint.setColor(Color.WHITE);
                mTouchOutSidePaint.setStrokeWidth(mTouchOutSideBoundsWidth * 2);
                mTouchRect = new RectF();
                mTouchSrcRect = new android.graphics.Rect();
                mCacheRect = new RectF();
                mDrawableRectF = new RectF();
                mDrawableRectF.set(0, 0, drawOutSideBitmap.getWidth(), drawOutSideBitmap.getHeight());
                mOppMatrix.mapRect(mDrawableRectF);
                countCurTouchSize(mDrawableRectF);
                mTouchRect.set(0, 0, mTouchSize, mTouchSize);
                mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
                mIsLeft = true;
            }

            // Recomputed every frame, because zoom or pan may have moved the displayed image
            // bounds.
            mDrawableRectF.set(0, 0, drawOutSideBitmap.getWidth(), drawOutSideBitmap.getHeight());
            mOppMatrix.mapRect(mDrawableRectF);
            countCurTouchSize(mDrawableRectF);
            // The finger is inside the loupe, so the loupe jumps to the other top corner.
            if (mTouchRect.contains(curTouchX, curTouchY)) {// 碰撞
                if (mIsLeft) {
                    mIsLeft = false;
                    mTouchRect.set(mCutoutImageView.getWidth() - mTouchSize, 0,mCutoutImageView.getWidth(), mTouchSize);
                    mTouchRect.offset(-mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
                } else {
                    mIsLeft = true;
                    mTouchRect.set(0, 0, mTouchSize, mTouchSize);
                    mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
                }
            } else {// 不碰撞
                // The finger is elsewhere, so the loupe keeps its corner but its rect is rebuilt,
                // since mTouchSize may have changed.
                if (mIsLeft) {
                    mTouchRect.set(0, 0, mTouchSize, mTouchSize);
                    mTouchRect.offset(mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
                } else {
                    mTouchRect.set(mCutoutImageView.getWidth() - mTouchSize, 0,mCutoutImageView.getWidth(), mTouchSize);
                    mTouchRect.offset(-mTouchOutSideBoundsWidth, mTouchOutSideBoundsWidth);
                }
            }
            // Example: mTouchSize 300 and a touch at screen x 20, with the image's left edge at 0,
            // give a sample left of -130. transX is then 130, and the sample becomes 0..300.
            float radius = mTouchSize / 2;
            mCacheRect.set(curTouchX - radius, curTouchY - radius, curTouchX + radius, curTouchY + radius);
            float transX = 0f;
            float transY = 0f;
            // 校正
            if (mCacheRect.left < mDrawableRectF.left) {
                transX = mDrawableRectF.left - mCacheRect.left;
            } else if (mCacheRect.right > mDrawableRectF.right) {
                transX = mDrawableRectF.right - mCacheRect.right;
            }

            if (mCacheRect.top < mDrawableRectF.top) {
                transY = mDrawableRectF.top - mCacheRect.top;
            } else if (mCacheRect.bottom > mDrawableRectF.bottom) {
                transY = mDrawableRectF.bottom - mCacheRect.bottom;
            }
            // Makes the sample relative to the displayed image, then applies the shift found
            // above.
            mCacheRect.offset(-mDrawableRectF.left, -mDrawableRectF.top);
            mCacheRect.offset(transX, transY);

            // Bitmap pixels per screen pixel. Continuing the example, a 1080 px wide bitmap shown
            // 540 px wide gives 2, so the sample maps to source columns 0..600.
            float scale = (float) drawOutSideBitmap.getWidth() / mDrawableRectF.width();
            // src
            mTouchSrcRect.set((int) (mCacheRect.left * scale),
                    (int) (mCacheRect.top * scale),
                    (int) (mCacheRect.right * scale),
                    (int) (mCacheRect.bottom * scale));
            // The original image patch goes first, then the overlay patch in a separate layer
            // clipped to the loupe and its border.
            canvas.drawBitmap(drawOutSideBitmap, mTouchSrcRect, mTouchRect, mCommonPaint);
            canvas.saveLayer(0, 0, mCutoutImageView.getWidth(), mCutoutImageView.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(mTouchRect.left - mTouchOutSideBoundsWidth,
                    mTouchRect.top - mTouchOutSideBoundsWidth,
                    mTouchRect.right + mTouchOutSideBoundsWidth,
                    mTouchRect.bottom + mTouchOutSideBoundsWidth);

            canvas.saveLayer(0, 0, mCutoutImageView.getWidth(), mCutoutImageView.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(mBitmap, mTouchSrcRect, mTouchRect, mCommonPaint);
            // Subtracting the edge shift keeps the circle on the finger's real spot: with transX
            // 130, it sits 130 px left of the loupe center.
            float centerX = mTouchRect.centerX() - transX;
            float centerY = mTouchRect.centerY() - transY;
            canvas.drawCircle(centerX, centerY, mCircleSize, mDistanceTouchInterPaint);

            canvas.drawRect(mTouchRect.left - mTouchOutSideBoundsWidth,
                    mTouchRect.top - mTouchOutSideBoundsWidth,
                    mTouchRect.right + mTouchOutSideBoundsWidth,
                    mTouchRect.bottom + mTouchOutSideBoundsWidth,
                    mTouchOutSidePaint);
            canvas.restore();
        }
    }

    /**
     * Called by the view each frame; the loupe shows only while a stroke is moving (isDown) and no
     * cutout is running.
     */
    public void onDraw(Canvas canvas, float curTouchX, float curTouchY, boolean isEnableTouch) {
        if (!isCutouting && isDown()) {
            drawOutSideView(canvas, curTouchX, curTouchY);
        }
    }

    /**
     * Redraws the whole current path onto the overlay canvas after each path change.
     */
    private void onDraw() {
        if (mCanvas == null || mPath == null || mPaint == null) {
            return;
        }
        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * 图片更新
     */
    public void setImageMatrix(Matrix matrix, float scale) {
        // A zoom or pan ends any stroke in progress: the path is cleared and touchEnd runs, which
        // for a brush stroke with more than one move and OpenCV ready still starts a cutout from
        // the recorded points.
        if (mOppMatrix != null) {
            mOppMatrix.set(matrix);
        }
        pathReset();
        mHasPaint = false;
        isStartTouch = false;
        setIsDown(false);
        touchEnd();
        // Keeps brush and eraser sizes constant on screen: at scale 2, both become half as many
        // bitmap pixels.
        int tempWidth = (int) (PAINT_WIDTH / scale);
        mPaintWidth = tempWidth;
        if (mPaint != null) {
            mPaint.setStrokeWidth(mPaintWidth);
        }
        ERASER_RADIUS = (int) (MAX_RADIUS_PROGRESS / scale);
    }

    public void touchStart(int x, int y) {
        // Ignored while a cutout runs. Coordinates are original-bitmap pixels, since the eraser
        // uses them as array indices.
        if (isCutouting) {
            return;
        }
        mLastX = x;
        mLastY = y;
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.reset();
        }
        isStartTouch = true;
        if (cutoutType == TYPE_BRUSH) {
            // Zero means no brush point since the last run, so the box starts at this point.
            if (cutoutLeft == 0 && cutoutRight == 0) {
                cutoutRight = mLastX;
                cutoutLeft = mLastX;
            }
            if (cutoutTop == 0 && cutoutBottom == 0) {
                cutoutBottom = mLastY;
                cutoutTop = mLastY;
            }
            // A new point list per stroke; touchEnd stores it in maskLists once the stroke
            // qualifies.
            maskList = new ArrayList<>();
            moveTo(mLastX, mLastY);
        } else if (cutoutType == TYPE_ERASER) {
            // Eraser: the shown overlay is saved before erasing, so undo can return to it.
            int[] clone = showPixs.clone();
            if (mHistoryPath.size() == UNDO_LIMIT) {
                mHistoryPath.remove(0);
            }
            mHistoryPath.push(clone);
            // An empty stroke keeps maskLists in step with the history, so undo of this step
            // leaves the brush strokes in place.
            maskLists.add(new ArrayList<Point>());
        }
    }

    public void touchMove(int x, int y) {
        // Only moves of at least VALID_DISTANCE on some axis count, and only after touchStart set
        // isStartTouch. A brush move extends the path with a quadratic curve controlled by the
        // last accepted point and records the end as a GrabCut seed. An eraser move restores
        // source pixels along the segment and drops all redo states.
        if ((Math.abs(x - mLastX) >= VALID_DISTANCE || Math.abs(y - mLastY) >= VALID_DISTANCE) && !isCutouting) {
            if (!isStartTouch) {
                return;
            }
            setIsDown(true);
            MPoint start = new MPoint(mLastX, mLastY);
            MPoint end = new MPoint(x, y);
            if (cutoutType == TYPE_BRUSH) {
                maskCount++;
                quadTo(start, end);
                Point point = new Point(x, y);
                maskList.add(point);
            } else if (cutoutType == TYPE_ERASER) {
                eraserCutout(start, end);
                if (mRedoPath.size() > 0) {
                    mRedoPath.clear();
                }
            }
            // Only accepted moves advance the last point, so the next check measures from here.
            mLastX = x;
            mLastY = y;
            // Widens the brush bounding box to include the new point.
            if (cutoutType == TYPE_BRUSH) {
                if (mLastX < cutoutLeft) {
                    cutoutLeft = mLastX;
                }
                if (mLastX > cutoutRight) {
                    cutoutRight = mLastX;
                }
                if (mLastY < cutoutTop) {
                    cutoutTop = mLastY;
                }
                if (mLastY > cutoutBottom) {
                    cutoutBottom = mLastY;
                }
            }
        }
    }

    /**
     * Synchronized with undo and redo. A brush stroke with more than one accepted move, while
     * OpenCV is ready, is committed to the overlay, and the pre-cutout overlay goes to history.
     * isCutouting then blocks touch input while every stored stroke is replayed into firstMask and
     * GrabCut starts in the background. Any other brush stroke is discarded by restoring mBitmap
     * from mTempBitmapPixs.
     */
    public synchronized void touchEnd() {
        if (isCutouting) {
            return;
        }
        setIsDown(false);
        if (cutoutType == TYPE_BRUSH) {
            isStartTouch = false;
            if (maskCount > 1 && isOpenCVInit) {
                mRedoPath.clear();
                mCanvas.drawPath(mPath, mPaint);
                pathReset();
                if (mChangelistener != null) {
                    // This push and the matching pop in changeShowCover both happen only with a
                    // listener, which keeps the history consistent.
                    if (mHistoryPath.size() == UNDO_LIMIT) {
                        mHistoryPath.remove(0);
                    }
                    mHistoryPath.push(showPixs);
                    mChangelistener.startCutout();
                }
                isCutouting = true;
                maskLists.add(maskList);
                maskCount = 0;
                // All strokes, not just the last, go into the fresh mask, so undoing a stroke
                // removes it from later runs.
                for (int i = 0; i < maskLists.size(); i++) {
                    ArrayList<Point> arrayList = maskLists.get(i);
                    for (int  j = 0; j < arrayList.size(); j++) {
                        Point point = arrayList.get(j);
                        setLblsInMask(point);
                    }
                }
                // A zeroed, fully transparent scaled overlay for scanPixels to fill.
                mScaleBitmapPixs = new int[mScaleBitmapWidth * mScaleBitmapHeight];
                mScaleOperationBitmp = Bitmap.createBitmap(mScaleBitmapWidth, mScaleBitmapHeight, Bitmap.Config.ARGB_8888);
                mScaleOperationBitmp.setPixels(mScaleBitmapPixs, 0, mScaleBitmapWidth, 0, 0, mScaleBitmapWidth, mScaleBitmapHeight);
                onGrabCut();
            } else {
                pathReset();
                if (mBitmap != null && !mBitmap.isRecycled() && mTempBitmapPixs != null &&  mTempBitmapPixs.length > 0) {
                    mBitmap.setPixels(mTempBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
                }
                // A long stroke made before the background setup finished retries setup; if the
                // scaled bitmap still does not exist, the listener is told the cutout failed.
                if (!isOpenCVInit && maskCount > 1) { initOpenCV(true); }
            }
        } else if (cutoutType == TYPE_ERASER) {
            // Reads back what the eraser left on mBitmap as the new shown state, then checks in
            // the background whether any selection remains.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                showPixs = new int[mOriginalBitmapWidth * mOriginalBitmapHeight];
                mBitmap.getPixels(showPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
                checkNullBitmap();
            }
        }
    }

    /**
     * Restores source pixels into mTempBitmapPixs for every pixel within ERASER_RADIUS of the
     * stroke from start to end, then pushes the array to mBitmap. Only a box around the two
     * points, widened by the radius and clamped to the bitmap, is visited.
     */
    private void eraserCutout(MPoint start, MPoint end) {
        float startTouchX = start.x;
        float startTouchY = start.y;

        float endTouchX = end.x;
        float endTouchY = end.y;

        // 用最小和最大的x,y求出擦除区域。
        float minX = Math.min(startTouchX, endTouchX);
        float maxX = Math.max(startTouchX, endTouchX);

        float minY = Math.min(startTouchY, endTouchY);
        float maxY = Math.max(startTouchY, endTouchY);

        // startX and endX hold the row range (from the y values), and startY and endY the column
        // range. Example: radius 20 and points (100,50) and (130,40) on a 1000x800 bitmap give
        // rows 20..69 and columns 80..149.
        int startX = (int) ((minY - ERASER_RADIUS < 0) ? 0 : minY - ERASER_RADIUS);
        int endX = (int) ((maxY + ERASER_RADIUS > mOriginalBitmapHeight) ? mOriginalBitmapHeight : maxY + ERASER_RADIUS);

        int startY = (int) ((minX - ERASER_RADIUS < 0) ? 0 : minX - ERASER_RADIUS);
        int endY = (int) ((maxX + ERASER_RADIUS > mOriginalBitmapWidth) ? mOriginalBitmapWidth : maxX + ERASER_RADIUS);

        // 根据前一次点和新的点在手势范围进行图片显示区域颜色清除。
        for (int i = startX; i < endX; i++) {
            for (int j = startY; j < endY; j++) {
                // xy为原点的直角坐标系中的位置。
                double distance = GeometryHelper.pointToLine(startTouchX, startTouchY, endTouchX, endTouchY, j, i);
                if (distance > ERASER_RADIUS) {// 不在擦除区域内。
                    continue;
                }
                // The source pixel replaces the pink marker, so this pixel leaves the alpha-150
                // selection unless the source itself has alpha 150.
                mTempBitmapPixs[(int) (i * mOriginalBitmapWidth + j)] = mSrcBitmapPixs[(int) (i * mOriginalBitmapWidth + j)];
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.setPixels(mTempBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
        }
    }

    /**
     * 抠图
     */
    public void onGrabCut() {
        // Runs on the shared background executor. If setup is not ready, it only clears
        // isCutouting and signals endCutout, so the UI does not stay blocked.
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isOpenCVInit) {
                    grabcut();
                }else {
                    isCutouting = false;
                    if (mChangelistener != null) {
                        mChangelistener.endCutout();
                    }
                }
            }
        });
    }

    /**
     * Runs one GrabCut pass on the scaled image with the seeded mask and keeps pixels labelled
     * probable foreground. It smooths that mask with a closing, then an opening, and paints the
     * kept image pixels over a white fill. scanPixels then reads every non-white pixel as
     * selected, which is why changeOriginBitmapColor removes pure white from the image beforehand.
     * Success and exception paths both end with initOpenCV, so the next stroke gets a fresh mask.
     */
    private void grabcut() {
        Mat maskObject = null;
        try {
            // GrabCut takes an 8-bit 3-channel image, so the RGBA Mat is converted in place.
            Imgproc.cvtColor(imgPR, imgPR, Imgproc.COLOR_RGBA2BGR);

            // The brush bounding box, scaled into the scaled image.
            Point leftDown = new Point(cutoutLeft * cutoutScale, cutoutTop * cutoutScale);
            Point rightUp = new Point(cutoutRight * cutoutScale, cutoutBottom * cutoutScale);
            Rect mROI = new Rect(leftDown, rightUp);

            Mat mat_bgModel = new Mat();
            Mat mat_fgModel = new Mat();

            int iterCount = 1;
            // A 1x1 constant against which every mask label is compared to find probable
            // foreground.
            Mat mask_all_false = new Mat(1, 1, CvType.CV_8UC1, new Scalar(Imgproc.GC_PR_FGD));
            System.currentTimeMillis();

            Imgproc.grabCut(imgPR, firstMask, mROI, mat_bgModel, mat_fgModel,
                    iterCount, Imgproc.GC_INIT_WITH_MASK);
            // After this, firstMask is 255 where GrabCut labelled probable foreground and 0
            // elsewhere.
            Core.compare(firstMask, mask_all_false, firstMask, Core.CMP_EQ);

            int mat_type = CvType.CV_8UC3;
            Mat rgba_bg = new Mat(imgPR.size(), mat_type, new Scalar(255,
                    255, 255));

            Mat mask_transparent = new Mat();
            Mat mask_dilation = new Mat();
            // Dilate then erode closes small gaps, and erode then dilate removes small specks; the
            // 5x5 ellipse sets their size.
            maskObject = Imgproc.getStructuringElement(Imgproc.CV_SHAPE_ELLIPSE,
                    new Size(5, 5));
            Imgproc.dilate(firstMask, mask_dilation, maskObject);
            Imgproc.erode(mask_dilation, mask_transparent, maskObject);
            Imgproc.erode(mask_transparent, mask_dilation, maskObject);
            Imgproc.dilate(mask_dilation, mask_dilation, maskObject);

            Imgproc.blur(mask_dilation, mask_dilation, new Size(1, 1));

            // Image pixels pass where the smoothed mask is non-zero, and the white fill stays
            // elsewhere. Channel order does not matter afterwards, since only pure white is
            // tested.
            imgPR.copyTo(rgba_bg, mask_dilation);
            if (mScaleBitmap != null && !mScaleBitmap.isRecycled()) {
                cutBitmap = Bitmap.createBitmap(mScaleBitmap.getWidth(), mScaleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(rgba_bg, cutBitmap);
                scanPixels(cutBitmap);
            } else {
                isCutouting = false;
                if (mChangelistener != null) {
                    mChangelistener.endCutout();
                }
            }
            imgPR.release();
            mat_bgModel.release();
            mat_fgModel.release();
            mask_all_false.release();
            rgba_bg.release();
            mask_transparent.release();
            mask_dilation.release();
            maskObject.release();
            // scanPixels has already copied the result into mScaleBitmapPixs, so this bitmap is no
            // longer needed.
            if (cutBitmap != null && !cutBitmap.isRecycled()) {
                cutBitmap.recycle();
            }
            initOpenCV(false);
        } catch (Exception e) {
            e.printStackTrace();
            imgPR.release();
            firstMask.release();
            isCutouting = false;
            if (mChangelistener != null) {
                mChangelistener.endCutout();
            }
            initOpenCV(false);
        }

    }

    /**
     * Applies a median filter with a 15 px window to the mask bitmap, which smooths jagged
     * selection edges and removes isolated pixels, and returns a new bitmap. The RGBA to BGRA step
     * swaps red and blue, which leaves white and transparent mask pixels unchanged.
     */
    private Bitmap outputDispose(Bitmap outputBitmap) {
        Mat rgba =new Mat();
        Mat outputImage =new Mat();
        Utils.bitmapToMat(outputBitmap,rgba);
        Imgproc.cvtColor(rgba,rgba,Imgproc.COLOR_RGBA2BGRA);
        Imgproc.medianBlur(rgba,outputImage,15);

        Bitmap outputBitmaps= Bitmap.createBitmap(outputBitmap.getWidth(),outputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(outputImage,outputBitmaps);

        rgba.release();
        outputImage.release();
        return outputBitmaps;
    }

    /**
     * 根据触摸添加的点，计算种子点，设置前背景
     * @param p
     */
    private void setLblsInMask( Point p) {
        // Maps the stroke point into the scaled image by cutoutScale and draws a circle of
        // radiusCircle labelled definite foreground into firstMask.
        maskCount++;
        Point mPoint = new Point();
        mPoint.x = p.x * cutoutScale;
        mPoint.y = p.y * cutoutScale;
        Imgproc.circle(firstMask, mPoint, radiusCircle, new Scalar(Imgproc.GC_FGD));
    }

    /**
     * Clamps a size-by-size block starting at (x, y) to the last column maxc and last row maxr. It
     * returns an orange color when the product of the clamped width and height is positive, else
     * 0. Example: x 8, size 4 and maxc 9 give columns 8..9.
     */
    private int sampleBlock( int x, int y, int size, int maxc, int maxr) {
        int sums = 0;
        int endx = x + size - 1;
        int endy = y + size - 1;
        if (endx > maxc) {
            endx = maxc;
        }
        if (endy > maxr) {
            endy = maxr;
        }
        int temp = (endy - y + 1) * (endx - x + 1);
        if (temp > sums) {
            sums = Color.rgb(255, 127, 0);
        }
        return sums;
    }

    public boolean isDown() {
        return mIsDown;
    }

    public void setIsDown(boolean mIsDown) {
        this.mIsDown = mIsDown;
    }

    /**
     * The value kept is the smaller of MAX_TOUCH_SIZE and the displayed height, since the second
     * assignment replaces the first.
     */
    private void countCurTouchSize(RectF curDrawableSize) {
        mTouchSize = Math.min(MAX_TOUCH_SIZE, curDrawableSize.width());
        mTouchSize = Math.min(MAX_TOUCH_SIZE, curDrawableSize.height());
    }

    private void moveTo(int x, int y) {
        // The path is drawn only when the view has enabled painting (mHasPaint) and a touch has
        // started; touchMove records the seed points either way.
        if (mHasPaint && isStartTouch) {
            mPath.moveTo(x, y);
            onDraw();
        }
    }

    private void quadTo(MPoint start, MPoint end) {
        if (mHasPaint && isStartTouch) {
            mPath.quadTo(start.x, start.y, end.x, end.y);
            onDraw();
        }
    }

    public void setHasPaint(boolean hasPaint) {
        this.mHasPaint = hasPaint;
    }

    public void setStartTouch(boolean touch) {
        isStartTouch = touch;
    }

    public void pathReset() {
        if (mPath != null) {
            mPath.reset();
        }
    }

    /**
     * The overlay bitmap the view draws over the image; the brush canvas draws into it.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getBitmapWidth() {
        return mOriginalBitmapWidth;
    }

    public int getBitmapHeight() {
        return mOriginalBitmapHeight;
    }

    public int getWidth() {
        return mOriginalBitmapWidth;
    }

    public int getHeight() {
        return mOriginalBitmapHeight;
    }

    /**
     * Walks the GrabCut result at the scaled size. Pure white pixels are background and become
     * transparent in the copy, while every other pixel writes the pink marker (alpha 150) into
     * mScaleBitmapPixs and sets isChange. The marker array then goes to changeShowCover, which
     * finishes the run.
     */
    private Bitmap scanPixels(Bitmap bm) {
        isChange = false;
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        Bitmap carton = bm.copy(Config.ARGB_8888, true);
        int width = carton.getWidth();
        int height = carton.getHeight();
        int[] pixs = new int[width * height];
        carton.getPixels(pixs, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = (i * width) + j;
                int a = (pixs[index] >> 24) & 0xFF;
                int r = (pixs[index] >> 16) & 0xFF;
                int g = (pixs[index] >> 8) & 0xFF;
                int b = pixs[index] & 0xFF;
                if (r == 255 && g == 255 && b == 255) {
                    a = 0;
                } else {
                    isChange = true;
                    int color = Color.argb(150, 253, 57, 135);
                    // Indexed by the scaled width, which matches the result bitmap, as both come
                    // from mScaleBitmap.
                    mScaleBitmapPixs[(i * mScaleBitmapWidth) + j] = color;
                }
                pixs[index] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        carton.setPixels(pixs, 0, width, 0, 0, width, height);
        if (mScaleOperationBitmp != null && !mScaleOperationBitmp.isRecycled()) {
            changeShowCover(mScaleBitmapPixs);
        }
        return carton;
    }

    /**
     * Scales the marker overlay up to the original size with filtering and makes it the shown and
     * working overlay. It replaces the previous overlay entirely, since each run starts from a
     * zeroed array and replays all strokes. Then the run ends, and when no pixel was kept, the
     * history entry pushed by touchEnd is dropped.
     */
    private void changeShowCover(int[] mScaleBitmapPixs) {
        mScaleOperationBitmp.setPixels(mScaleBitmapPixs, 0, mScaleBitmapWidth, 0, 0, mScaleBitmapWidth, mScaleBitmapHeight);
        Bitmap restoreBitmap = restoreBitmap(mScaleOperationBitmp);
        int restoreBitmapWidth = restoreBitmap.getWidth();
        int restoreBitmapHeight = restoreBitmap.getHeight();
        showPixs = new int[restoreBitmapWidth * restoreBitmapHeight];
        restoreBitmap.getPixels(showPixs, 0, restoreBitmapWidth, 0, 0, restoreBitmapWidth, restoreBitmapHeight);
        mBitmap.setPixels(showPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
        mTempBitmapPixs = showPixs.clone();
        isCutouting = false;
        if (mChangelistener != null) {
            mChangelistener.endCutout();
            mChangelistener.onImageChange(isChange);
            if (!isChange) {
                mHistoryPath.pop();
            }
        }
    }

    private Bitmap restoreBitmap(Bitmap bm) {
        Bitmap copy = Bitmap.createScaledBitmap(bm, mOriginalBitmapWidth, mOriginalBitmapHeight, true);
        return copy;
    }

    /**
     * 保存抠图结果
     */
    public void onCombinedBitmap() {
        // Ignored during a cutout. In the background, it turns the selection into a white alpha
        // mask and median-filters it. DST_IN then keeps the original's pixels scaled by the mask's
        // alpha, and the result is cropped to the selection bounds and sent to saveCutoutImage, or
        // null when the bounds are empty.
        if (isCutouting) {return;}
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap maskBitmap = Bitmap.createBitmap(mOriginalBitmapWidth, mOriginalBitmapHeight, Bitmap.Config.ARGB_8888);
                int[] mCutoutOutPixs = whiltePiex();
                maskBitmap.setPixels(mCutoutOutPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
                // 去噪
                maskBitmap = outputDispose(maskBitmap);

                Bitmap outBitmap = Bitmap.createBitmap(mOriginalBitmapWidth, mOriginalBitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outBitmap);
                Paint paint = new Paint();
                if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                    Bitmap resultBitmap = null;
                    canvas.drawBitmap(mOriginalBitmap, 0, 0, null);
                    paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
                    canvas.drawBitmap(maskBitmap, 0, 0, paint);
                    // The crop bounds come from whiltePiex, which ran earlier in this same job.
                    int cutoutLeft = cropRect.x;
                    int cutoutTop = cropRect.y;
                    int cutoutWidth = cropRect.width;
                    int cutoutHeight = cropRect.height;
                    if (cutoutWidth > 0 && cutoutHeight > 0) {
                        resultBitmap = Bitmap.createBitmap(outBitmap, cutoutLeft, cutoutTop, cutoutWidth, cutoutHeight);
                    }
                    if (mChangelistener != null) {
                        mChangelistener.saveCutoutImage(resultBitmap);
                    }
                }
            }
        });
    }

    /**
     * Builds the mask from mTempBitmapPixs. Each pixel with alpha exactly 150, the marker alpha
     * used by the brush and scanPixels, becomes opaque white and widens the crop bounds, and every
     * other pixel becomes transparent. The crop width and height are max minus min.
     */
    private int[] whiltePiex() {
        int[] mCutoutOutPixs = new int[mOriginalBitmapWidth * mOriginalBitmapHeight];
        Bitmap carton = Bitmap.createBitmap(mOriginalBitmapWidth, mOriginalBitmapHeight, Bitmap.Config.ARGB_8888);
        carton.setPixels(mTempBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
        int width = carton.getWidth();
        int height = carton.getHeight();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = (i * width) + j;
                int a = (mTempBitmapPixs[index] >> 24) & 0xFF;
                if (a == 150) {
                    if (i > cropMaxY) {
                        cropMaxY = i;
                    }
                    if (i < cropMinY) {
                        cropMinY = i;
                    }
                    if (j > cropMaxX) {
                        cropMaxX = j;
                    }
                    if (j < cropMinX) {
                        cropMinX = j;
                    }
                    int color = Color.argb(255, 255, 255, 255);
                    mCutoutOutPixs[(i * mOriginalBitmapWidth) + j] = color;
                } else {
                    mCutoutOutPixs[(i * mOriginalBitmapWidth) + j] = Color.argb(0, 255, 255, 255);
                }
            }
        }
        cropRect.x = cropMinX;
        cropRect.y = cropMinY;
        cropRect.width = cropMaxX - cropMinX;
        cropRect.height = cropMaxY - cropMinY;
        return mCutoutOutPixs;
    }

    /**
     * Tells the listener whether any pixel of the working overlay still has the marker alpha,
     * scanning on the background executor and stopping at the first hit. isChecking is set before
     * the job and cleared at its end, so calls during a scan return at once, and canUndo and
     * canRedo report false.
     */
    private synchronized void checkNullBitmap() {
        if (isChecking) {return;}
        isChecking = true;
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap carton = Bitmap.createBitmap(mOriginalBitmapWidth, mOriginalBitmapHeight, Bitmap.Config.ARGB_8888);
                carton.setPixels(mTempBitmapPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
                int width = carton.getWidth();
                int height = carton.getHeight();
                boolean isChange = false;
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int index = (i * width) + j;
                        int a = (mTempBitmapPixs[index] >> 24) & 0xFF;
                        if (a == 150) {
                            isChange = true;
                            break;
                        }
                    }
                    if (isChange) {
                        break;
                    }

                }
                if (isChange) {
                    carton.isRecycled();
                    if (mChangelistener != null) {
                        mChangelistener.onImageChange(true);
                    }
                    isChecking = false;
                    return;
                }
                carton.isRecycled();
                if (mChangelistener != null) {
                    mChangelistener.onImageChange(false);
                }
                isChecking = false;
            }
        });
    }

    /**
     * Computes cutoutScale so the longer side becomes 350 px, then starts the background job on a
     * scaled copy. Example: 700x1400 has a ratio of 0.5, so h is 350, w is 175 and cutoutScale is
     * 0.25; a square image takes the else branch and becomes 350x350.
     */
    private Bitmap regularBitmap(Bitmap bitmap) {
        Bitmap copy;
        double widthSizeTemp = bitmap.getWidth();
        double heightSizeTemp = bitmap.getHeight();
        double scale = widthSizeTemp / heightSizeTemp;
        double w = 350;
        double h = 350;
        if (scale > 1) {
            h = w / scale;
            cutoutScale = w / bitmap.getWidth();

        } else {
            w = h * scale;
            cutoutScale = h / bitmap.getHeight();
        }
        copy = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
        changeOriginBitmapColor(copy);
        return copy;
    }

    private void changeOriginBitmapColor(final Bitmap bitmap) {
        // On the background executor, changes each pure white pixel of the scaled copy to red 250,
        // so no kept image pixel equals the white fill that scanPixels treats as background. It
        // then stores the copy as mScaleBitmap, sets the crop minimum and calls initOpenCV, which
        // enables brush cutouts.
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixs = new int[width * height];
                bitmap.getPixels(pixs, 0, width, 0, 0, width, height);
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int index = (i * width) + j;
                        int a = (pixs[index] >> 24) & 0xFF;
                        int r = (pixs[index] >> 16) & 0xFF;
                        int g = (pixs[index] >> 8) & 0xFF;
                        int b = pixs[index] & 0xFF;
                        if (r == 255 && g == 255 && b == 255) {
                            r = 250;
                        }
                        pixs[index] = (a << 24) | (r << 16) | (g << 8) | b;
                    }
                }
                bitmap.setPixels(pixs, 0, width, 0, 0, width, height);
                mScaleBitmap = bitmap.copy(Config.ARGB_8888, true);
                mScaleBitmapWidth = mScaleBitmap.getWidth();
                mScaleBitmapHeight = mScaleBitmap.getHeight();
                // Starts the crop minimum at the full size, so any marked pixel lowers it.
                cropMinX = mOriginalBitmapWidth;
                cropMinY = mOriginalBitmapHeight;
                initOpenCV(false);
            }
        });
    }

    /**
     * TYPE_BRUSH or TYPE_ERASER; with any other value, the touch methods only update their flags
     * and last point.
     */
    public void setCutoutType( int type) {
        cutoutType = type;
    }

    public boolean canUndo() {
        // More than one entry is required, so the base entry stays. Both flags block undo while
        // background work may still replace the overlay.
        return mHistoryPath.size() > 1 && !isCutouting && !isChecking;
    }

    public boolean canRedo() {
        return mRedoPath.size() > 0 && !isCutouting && !isChecking;
    }


    /**
     * Moves the shown overlay to the redo stack, shows the previous history entry, and moves the
     * last stroke list to maskRedoLists so the next GrabCut run leaves that stroke out. The
     * listener learns whether further undo remains.
     */
    public synchronized void undo() {
        if (canUndo() && mBitmap != null && !mBitmap.isRecycled()) {
            // A full redo stack drops its oldest entry.
            if (mRedoPath.size() == UNDO_LIMIT) {
                mRedoPath.remove(0);
            }
            mRedoPath.push(showPixs.clone());
            showPixs = mHistoryPath.pop();
            // The working array is a clone, so later eraser edits leave the restored entry
            // unchanged.
            mTempBitmapPixs = showPixs.clone();
            mBitmap.setPixels(showPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
            if (mChangelistener != null) {
                mChangelistener.onImageChange(mHistoryPath.size() > 1);
            }
            int index = maskLists.size() - 1;
            // True exactly when maskLists is non-empty.
            if (index > -1 && maskLists.size() > index) {
                ArrayList<Point> removeList = maskLists.get(index);
                maskRedoLists.add(removeList);
                maskLists.remove(index);
            }
        }
    }

    public int getRedoList() {
        return mRedoPath.size();
    }

    public int getHistory() {
        return mHistoryPath.size();
    }

    /**
     * Mirror of undo: pushes the shown overlay to history, shows the latest redo entry and returns
     * the last undone stroke list to maskLists, and the listener is told there is a change.
     */
    public synchronized void redo() {
        if (canRedo() && mBitmap != null && !mBitmap.isRecycled()) {
            if (mHistoryPath.size() == UNDO_LIMIT) {
                mHistoryPath.remove(0);
            }
            mHistoryPath.push(showPixs.clone());
            showPixs = mRedoPath.pop();
            mTempBitmapPixs = showPixs.clone();
            mBitmap.setPixels(showPixs, 0, mOriginalBitmapWidth, 0, 0, mOriginalBitmapWidth, mOriginalBitmapHeight);
            if (mChangelistener != null) {
                mChangelistener.onImageChange(true);
            }
            int index = maskRedoLists.size() - 1;
            if (index > -1 && maskRedoLists.size() > index) {
                ArrayList<Point> removeList = maskRedoLists.get(index);
                maskLists.add(removeList);
                maskRedoLists.remove(index);
            }
        }
    }

    /**
     * Clears history, redo and stroke state for a new session; initCutout then pushes the new base
     * entry.
     */
    public void reSet() {
        mHistoryPath.clear();
        mRedoPath.clear();
        maskQueue.clear();
        maskCount = 0;
        mScaleBitmapPixs = null;
        mTempBitmapPixs = null;
        maskLists.clear();
        maskList.clear();
        maskRedoLists.clear();
    }

    public void onDestory() {
        // Ends the session: clears flags and history, drops the listener and view so the singleton
        // stops holding them, and recycles the bitmaps made from the input.
        isCutouting = false;
        isStartTouch = false;
        isChecking = false;
        isOpenCVInit = false;
        mHistoryPath.clear();
        mRedoPath.clear();
        maskQueue.clear();
        maskCount = 0;
        maskLists.clear();
        maskList.clear();
        maskRedoLists.clear();
        mChangelistener = null;
        mCutoutImageView = null;
        if (mPath != null) {
            mPath.reset();
        }
        if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
            mOriginalBitmap.recycle();
            mOriginalBitmap = null;
        }
        if (drawOutSideBitmap != null && !drawOutSideBitmap.isRecycled()) {
            drawOutSideBitmap.recycle();
            drawOutSideBitmap = null;
        }
        if (mScaleBitmap != null && !mScaleBitmap.isRecycled()) {
            mScaleBitmap.recycle();
            mScaleBitmap = null;
        }
        if (cutBitmap != null && !cutBitmap.isRecycled()) {
            cutBitmap.recycle();
            cutBitmap = null;
        }
    }
}
