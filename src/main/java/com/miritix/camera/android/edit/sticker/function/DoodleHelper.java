/*
 * Keeps a mask bitmap that starts opaque red and has strokes cut out of it, then applies it to
 * other canvases with DST_IN so their content survives only where the mask is uncut. Touch down,
 * move and up calls build a Path in sticker coordinates, mirrored for flips, and stroke drawing
 * scales by the bitmap-to-sticker ratio so strokes land in bitmap pixels. The hard pen redraws the
 * whole Path, while the soft pen samples it into a blurred segment array and bakes full chunks as
 * it grows. Finished strokes enter a history that undo and redo replay, and initDoodle must run
 * first.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.sticker.operation.DrawPathOperation;
import com.miritix.camera.android.edit.sticker.operation.IDrawOperation;
import com.miritix.camera.android.edit.sticker.operation.MultiLinesDrawOperation;
import com.miritix.camera.android.util.DimensUtil;

public class DoodleHelper {
    /**
     * Blurred, half-transparent pen used when the hard flag is off; its stroke is drawn as sampled
     * line segments, not as a Path.
     */
    private Paint mDoodleSoftPaint;
    private Paint mDoodleHardPaint;
    /**
     * Stroke width bounds in pixels; slider progress maps linearly between them, and the initial
     * width is their integer midpoint.
     */
    public static final int MIN_STROKEN_SIZE = DimensUtil.dip2px(CameraApp.getApplication(),1);
    public static final int MAX_STROKEN_SIZE = DimensUtil.dip2px(CameraApp.getApplication(),24);

    /**
     * Blur radius is always a quarter of the stroke width and is rebuilt whenever the paints take
     * a new width.
     */
    private BlurMaskFilter mBlurMaskFilter;
    private boolean mIsHardPaint = true;
    /**
     * Reaches the paints only through resetPaintSetting, so changing it alone does not affect
     * drawing.
     */
    private float mStrokeWidth;


    /**
     * Slider position from 0 to 100; 50 matches the midpoint width set at init.
     */
    private int mStrokeWidthProgress = 50;

    /**
     * Last touch point in sticker coordinates, after flipping; the next quadTo uses it as the
     * control point.
     */
    private float mDownX;
    private float mDownY;
    private Path mPath;

    /**
     * Committed mask: every finished stroke is cut into it, and it is what gets applied to other
     * canvases.
     */
    private Bitmap mOperationBitmap;
    private Canvas mOperationCanvas;

    /**
     * Working copy of the committed mask with the in-progress stroke drawn on top, rebuilt from
     * the mask before each preview.
     */
    private Canvas mCacheCanvas;
    private Bitmap mCacheBitmap;

    /**
     * DST_OUT removes mask alpha where the pen draws, so strokes cut holes rather than add red.
     */
    private Xfermode mDstXfermode;
    private HistoryHelper<IDrawOperation> mHistoryHelper;
    /**
     * DST_IN scales the destination by the mask's alpha, so drawing the mask with this paint hides
     * the cut-out areas.
     */
    private Paint mDrawDstBitmapPaint;

    /**
     * Path length already turned into points, so each sampling pass covers only the newly added
     * part.
     */
    private float mLastPathLength;
    private PathMeasure mPathMeasure;
    /**
     * Soft-pen segments as x0,y0,x1,y1 groups of four floats; consecutive segments share endpoints
     * so the line stays continuous.
     */
    private float[] mPathPoints;
    /**
     * Float index before which segments are already baked into the committed mask; drawing them
     * again would cut the half-transparent stroke twice.
     */
    private int mCacheNeedDrawStartIndex;
    private int mDivideDrawPoint;

    private boolean mDoodleInit;

    /**
     * divide sets how many unbaked floats pile up before a bake; a multiple of 4 keeps the baked
     * index on a segment boundary.
     */
    public DoodleHelper(int divide) {
        this.mDivideDrawPoint = divide;
        mHistoryHelper = new HistoryHelper<>();
    }

    public DoodleHelper() {
        // 400 floats means a bake every 100 segments.
        this(400);
    }

    /**
     * 初始化涂鸦
     */
    public void initDoodle(Bitmap doodleOperationBitmap) {
        // Runs once; destory clears the flag so a new bitmap can be set up.
        if (isDoodleInit()) {
            return;
        }
        // Set before the width because setStrokeWidth ignores calls until init is marked done.
        setDoodleInit(true);

        // Integer midpoint, e.g. bounds 3 and 72 give 37.
        setStrokeWidth((MIN_STROKEN_SIZE + MAX_STROKEN_SIZE) / 2);

        mPath = new Path();
        mPathMeasure = new PathMeasure();
        mLastPathLength = 0;
        mPathPoints = null;

        mOperationBitmap = doodleOperationBitmap;
        // The passed bitmap becomes the committed mask and is drawn into directly, so the caller's
        // bitmap changes too.
        mOperationCanvas = new Canvas(mOperationBitmap);//基准画板
        // Opaque fill means the mask hides nothing until strokes cut into it.
        mOperationCanvas.drawColor(Color.RED);//填充底色

        // Mutable copy so previews can be drawn without touching the committed mask.
        mCacheBitmap = mOperationBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCacheCanvas = new Canvas(mCacheBitmap);
        mDstXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        mBlurMaskFilter = new BlurMaskFilter(getStrokeWidth() / 4, BlurMaskFilter.Blur.OUTER);
        mDoodleSoftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDoodleSoftPaint.setStyle(Paint.Style.STROKE);
        mDoodleSoftPaint.setStrokeWidth(getStrokeWidth());
        mDoodleSoftPaint.setMaskFilter(mBlurMaskFilter);
        mDoodleSoftPaint.setDither(true);
        mDoodleSoftPaint.setStrokeCap(Paint.Cap.BUTT);
        mDoodleSoftPaint.setColor(Color.RED);
        // Alpha 160 makes each soft pass cut only part of the mask alpha.
        mDoodleSoftPaint.setAlpha(160);
        mDoodleSoftPaint.setXfermode(mDstXfermode);
        mDoodleSoftPaint.setPathEffect(new CornerPathEffect(10));

        mDoodleHardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDoodleHardPaint.setStyle(Paint.Style.STROKE);
        mDoodleHardPaint.setStrokeWidth(getStrokeWidth());
        mDoodleHardPaint.setDither(true);
        mDoodleHardPaint.setColor(Color.RED);
        mDoodleHardPaint.setXfermode(mDstXfermode);
        mDoodleHardPaint.setPathEffect(new CornerPathEffect(10));
        mDoodleHardPaint.setStrokeCap(Paint.Cap.ROUND);

        mDrawDstBitmapPaint = new Paint();
        mDrawDstBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mCacheNeedDrawStartIndex = 0;
    }

    /**
     * 绘制DstBitmap，用path绘制或者线条绘制
     *
     * @param canvas
     * @param miniIconRect
     * @param sticker0Rect
     */
    public void drawDstBitmap(Canvas canvas, RectF miniIconRect, RectF sticker0Rect) {
        if (isDoodleInit()) {
            // With no stroke in progress the committed mask is drawn as is; otherwise the preview
            // is rebuilt first.
            if (mPath.isEmpty() && mPathPoints == null) {
                canvas.drawBitmap(mOperationBitmap, null, miniIconRect, mDrawDstBitmapPaint);
            } else {
                doDrawOperation(sticker0Rect);
                canvas.drawBitmap(mCacheBitmap, null, miniIconRect, mDrawDstBitmapPaint);
            }
        }
    }

    /**
     * 有涂鸦记录时，将涂鸦结果绘制到传入的画布上
     * @param canvas
     */
    public void appDoodle(Canvas canvas) {
        // Applied only once a stroke is recorded, so an untouched mask never alters the canvas.
        if (isDoodleChanged()){
            canvas.drawBitmap(mOperationBitmap,0F,0F,mDrawDstBitmapPaint);
        }
    }

    /**
     * 涂鸦效果矩阵缩放处理
     */
    private void doDrawOperation(RectF sticker0Rect) {
        // Clearing then copying the committed mask gives a fresh base, so earlier preview frames
        // do not pile up.
        mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清空原来的画板，准备再次绘制
        // 先绘制底板，绘制原图片，画在颜色层上
        mCacheCanvas.drawBitmap(mOperationBitmap, 0, 0, null);
        // 缩放减少锯齿的画法
        if (isHardPaint()) {
            // Example: a sticker 400 wide over a 200 wide bitmap gives scaleX 2, so the canvas
            // scales by 0.5 and a Path point at x 100 lands at bitmap x 50; stroke width shrinks
            // the same way.
            float scaleX = sticker0Rect.width() / mOperationBitmap.getWidth();
            float scaleY = sticker0Rect.height() / mOperationBitmap.getHeight();
            mCacheCanvas.save();
            mCacheCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            mCacheCanvas.drawPath(mPath, mDoodleHardPaint);//把路径点绘制在颜色层canvas
            mCacheCanvas.restore();
        } else if (mPathPoints != null) {
            float scaleX = sticker0Rect.width() / mOperationBitmap.getWidth();
            float scaleY = sticker0Rect.height() / mOperationBitmap.getHeight();
            int pointLength = mPathPoints.length;
            // Only segments past the baked index are drawn, since earlier ones are already in the
            // committed mask.
            int lastPointLength = pointLength - mCacheNeedDrawStartIndex;
            mCacheCanvas.save();
            mCacheCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            mCacheCanvas.drawLines(mPathPoints, mCacheNeedDrawStartIndex, lastPointLength, mDoodleSoftPaint);
            mCacheCanvas.restore();
        }
    }

    /**
     * 创建点
     *
     * @param pathMeasure
     * @param path
     * @param lastLength  第一次调用传0，后面传上一次调用以后的值
     */
    public void createPathPoint(PathMeasure pathMeasure, Path path, float lastLength) {
        // Example: 7 new units give num 3, samples at lastLength plus 0, 7/3, 14/3 and 7, and a
        // 12-float array holding 3 segments.
        int detailNum = 2;//增加平滑效果，每detailNum长度取一个点
        pathMeasure.setPath(path, false);
        float cur = pathMeasure.getLength();
        // Under 2 new units nothing is sampled and lastLength is kept, so short moves accumulate
        // until a later call.
        float extraLength = cur - lastLength;
        int num = (int)(extraLength / detailNum);
        if (num > 0) {//多个点 length
            // Size is 4 times num: the two end samples are written once and each inner sample
            // twice, ending one segment and starting the next.
            float[] cachePosition = new float[4 * (num + 1) - 4];
            int position = 0;
            for (int i = 0; i <= num; i++) {
                // Samples include both ends, so the first repeats where the previous chunk ended
                // and the chunks join.
                float curLength = lastLength + (extraLength * i / num);
                float[] temp = new float[2];
                pathMeasure.getPosTan(curLength, temp, null);
                if (i == 0 || i == num) {//两点的时候只添加一次
                    cachePosition[position++] = temp[0];
                    cachePosition[position++] = temp[1];
                } else {
                    cachePosition[position++] = temp[0];
                    cachePosition[position++] = temp[1];
                    cachePosition[position++] = temp[0];
                    cachePosition[position++] = temp[1];
                }
            }
            mLastPathLength = cur;
            if (mPathPoints == null) {
                mPathPoints = cachePosition;
            } else {
                // New chunks are appended by copying into a larger array that replaces the old
                // one.
                float[] allPathPoint = new float[mPathPoints.length + cachePosition.length];
                System.arraycopy(mPathPoints, 0, allPathPoint, 0, mPathPoints.length);
                System.arraycopy(cachePosition, 0, allPathPoint, mPathPoints.length, cachePosition.length);
                mPathPoints = allPathPoint;
            }
        }
    }


    public void setCommonDownPoint(RectF stickerRect, float eventX, float eventY, boolean isXAxisFlip, boolean isYAxisVip) {
        // Event coordinates become sticker-local; a flip mirrors them within the sticker's width
        // or height.
        float downX = eventX - stickerRect.left;
        float downY = eventY - stickerRect.top;
        if (isXAxisFlip) {
            downX = stickerRect.width() - downX;
        }
        if (isYAxisVip) {
            downY = stickerRect.height() - downY;
        }
        mDownX = downX;
        mDownY = downY;
        mPath.moveTo(mDownX, mDownY);
    }

    public void setCommonMovePoint(RectF stickerRect, float eventX, float eventY, boolean isXAxisFlip, boolean isYAxisVip) {
        float moveX = eventX - stickerRect.left;
        float moveY = eventY - stickerRect.top;
        if (isXAxisFlip) {
            moveX = stickerRect.width() - moveX;
        }
        if (isYAxisVip) {
            moveY = stickerRect.height() - moveY;
        }
        float scaleX = stickerRect.width() / mOperationBitmap.getWidth();
        float scaleY = stickerRect.height() / mOperationBitmap.getHeight();
        // The previous touch point is the control point and the curve ends halfway to the new one,
        // e.g. previous (10,10) and new (20,30) give control (10,10) and end (15,20).
        mPath.quadTo(mDownX, mDownY, (mDownX + moveX) / 2, (mDownY + moveY) / 2);
        if (!isHardPaint()) {
            createPathPoint(mPathMeasure, mPath, mLastPathLength);
            if (mPathPoints != null) {
                int pointLength = mPathPoints.length;
                int lastPointLength = pointLength - mCacheNeedDrawStartIndex;
                // A bake happens once at least mDivideDrawPoint unbaked floats exist.
                float v = (float) lastPointLength / mDivideDrawPoint;
                if (v >= 1) {
                    // Example with divide 400: start 0 and 1000 floats give remainder 200 and end
                    // 800, so 800 floats (200 segments) are baked, the start moves to 800 and 200
                    // wait.
                    int specialLength = lastPointLength % mDivideDrawPoint;
                    int youMustCacheEndIndex = pointLength - specialLength;
                    int needDrawCachePointLength = youMustCacheEndIndex - mCacheNeedDrawStartIndex;
                    // The chunk is drawn on a fresh copy of the committed mask, then the result is
                    // copied back into the committed mask.
                    mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清空原来的画板，准备再次绘制
                    // 先绘制底板，绘制原图片，画在颜色层上
                    mCacheCanvas.drawBitmap(mOperationBitmap, 0, 0, null);
                    mCacheCanvas.save();
                    mCacheCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
                    mCacheCanvas.drawLines(mPathPoints, mCacheNeedDrawStartIndex, needDrawCachePointLength, mDoodleSoftPaint);//把路径画在画板上（并不是Android系统的画布）
                    mCacheCanvas.restore();
                    mOperationCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mOperationCanvas.drawBitmap(mCacheBitmap, 0, 0, null);
                    mCacheNeedDrawStartIndex = youMustCacheEndIndex;//将整除部分缓存
                }
            }
        }
        mDownX = moveX;
        mDownY = moveY;//缓存中心点
    }

    public void setCommonUpPoint(RectF sticker_0Rect, float eventX, float eventY, boolean isXAxisFlip, boolean isYAxisVip) {
        float upX = eventX - sticker_0Rect.left;
        float upY = eventY - sticker_0Rect.top;
        if (isXAxisFlip) {
            upX = sticker_0Rect.width() - upX;
        }
        if (isYAxisVip) {
            upY = sticker_0Rect.height() - upY;
        }
        float scaleX = sticker_0Rect.width() / mOperationBitmap.getWidth();
        float scaleY = sticker_0Rect.height() / mOperationBitmap.getHeight();
        // Like each move, the final curve reaches only halfway to the lift point.
        mPath.quadTo(mDownX, mDownY, (mDownX + upX) / 2, (mDownY + upY) / 2);//绘制平滑路径，非直线
        boolean isHandPaint = isHardPaint();
        if (!isHandPaint) {
            createPathPoint(mPathMeasure, mPath, mLastPathLength);
        }
        mDownX = upX;
        mDownY = upY;
        // 重绘底板为原图
        mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清空原来的画板，准备再次绘制
        // 先绘制底板，绘制原图片，画在颜色层上
        mCacheCanvas.drawBitmap(mOperationBitmap, 0, 0, null);
        if (isHandPaint) {
            //绘制到画板并缩放以减少锯齿
            mCacheCanvas.save();
            mCacheCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            mCacheCanvas.drawPath(mPath, mDoodleHardPaint);//把路径画在画板上（并不是Android系统的画布）
            mCacheCanvas.restore();
            // The Paint is copied so later width, blur or mode changes leave the recorded stroke
            // alone; the Path object itself is handed over.
            mHistoryHelper.pushUndo( new DrawPathOperation(mPath, new Paint(mDoodleHardPaint)));
        } else if (mPathPoints != null) {
            int pointNum = mPathPoints.length;
            int needDrawCachePointLength = pointNum - mCacheNeedDrawStartIndex;
            mCacheCanvas.save();
            mCacheCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            mCacheCanvas.drawLines(mPathPoints, mCacheNeedDrawStartIndex, needDrawCachePointLength, mDoodleSoftPaint);//把路径画在画板上（并不是Android系统的画布）
            mCacheCanvas.restore();
            // Only the unbaked tail is drawn here, while the whole point array, baked part
            // included, goes to the history.
            mHistoryHelper.pushUndo( new MultiLinesDrawOperation(mPathPoints, new Paint(mDoodleSoftPaint)));
        }
        // Any new stroke drops the redo steps.
        mHistoryHelper.clearRedo();
        // Commits the preview: the committed mask is cleared and replaced with the cache.
        mOperationCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mOperationCanvas.drawBitmap(mCacheBitmap, 0, 0, null);
        // A new Path is made rather than reset, so the one held by the recorded operation is not
        // changed by later strokes.
        mPath = new Path();//清除路径
        resetPathPoint();//重置点
    }

    public void setStrokeWidthStart() {
        if (!isDoodleInit()) {
            return;
        }

    }

    public void setStrokeWidthEnd() {
        if (!isDoodleInit()) {
            return;
        }
        // Pushes the new width into both paints when the slider is released.
        resetPaintSetting();
    }

    public void resetPaintSetting() {
        if (!isDoodleInit()) {
            return;
        }
        mDoodleHardPaint.setStrokeWidth(getStrokeWidth());
        mDoodleSoftPaint.setStrokeWidth(getStrokeWidth());
        mBlurMaskFilter = new BlurMaskFilter(getStrokeWidth() / 4, BlurMaskFilter.Blur.OUTER);
        mDoodleSoftPaint.setMaskFilter(mBlurMaskFilter);
    }

    public int getStrokeWidthProgress() {
        return mStrokeWidthProgress;
    }

    public void setStrokeWidthProgress(int strokeWidthProgress) {
        if (!isDoodleInit()) {
            return;
        }
        this.mStrokeWidthProgress = strokeWidthProgress;
        // Linear map, e.g. bounds 2 and 48 at progress 50 give 46 × 0.5 + 2 = 25.
        setStrokeWidth((MAX_STROKEN_SIZE - MIN_STROKEN_SIZE) * (strokeWidthProgress / 100f) + MIN_STROKEN_SIZE);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Ignored before init, which also drops slider changes made then.
        if (!isDoodleInit()) {
            return;
        }
        this.mStrokeWidth = strokeWidth;
    }


    public boolean isDoodleChanged() {
        return mHistoryHelper.getUndoList().size() != 0;
    }

    public void switchToPaint() {
        // Pen mode: DST_OUT cuts the mask.
        mDoodleSoftPaint.setXfermode(mDstXfermode);
        mDoodleHardPaint.setXfermode(mDstXfermode);
    }

    public void switchToEraser() {
        // Eraser mode: with no Xfermode the red is painted back, so cut areas regain opacity, only
        // partly with the soft pen.
        mDoodleSoftPaint.setXfermode(null);
        mDoodleHardPaint.setXfermode(null);
    }

    public void switchToHardPen() {
        setIsHardPaint(true);
    }

    public void switchToSoftPen() {
        setIsHardPaint(false);
    }

    public boolean isHardPaint() {
        return mIsHardPaint;
    }

    public void setIsHardPaint(boolean isHandPaint) {
        this.mIsHardPaint = isHandPaint;
    }

    public boolean isDoodleInit() {
        return mDoodleInit;
    }

    public void setDoodleInit(boolean doodleInit) {
        this.mDoodleInit = doodleInit;
    }

    private void resetPathPoint() {
        mPathPoints = null;
        mLastPathLength = 0;
        mCacheNeedDrawStartIndex = 0;
    }

    /**
     * Only pops the last stroke; the mask keeps it until undoDoodleSecond replays the rest.
     */
    public boolean undoDoodleFirst() {
        boolean handle = false;
        if (isDoodleChanged()) {
            mHistoryHelper.popUndo();//只是去除一个不画而已
            handle = true;
        }
        return handle;
    }

    /**
     * The restored stroke is drawn over the current mask, since strokes compose in order.
     */
    public void redo(RectF sticker_0Rect) {
        if (!mHistoryHelper.getRedoList().isEmpty()) {
            IDrawOperation drawOperation = mHistoryHelper.popRedo();
            mHistoryHelper.pushUndo(drawOperation);
            float scaleX = sticker_0Rect.width() / mOperationBitmap.getWidth();
            float scaleY = sticker_0Rect.height() / mOperationBitmap.getHeight();
            mOperationCanvas.save();
            // Same inverse scaling as live drawing, so recorded sticker coordinates land in bitmap
            // pixels.
            mOperationCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            drawOperation.operation(mOperationCanvas);
            mOperationCanvas.restore();
        }
    }

    public Bitmap doDoodleSinceLast(RectF sticker_0Rect, IDrawOperation drawOperation) {
        float scaleX = sticker_0Rect.width() / mOperationBitmap.getWidth();
        float scaleY = sticker_0Rect.height() / mOperationBitmap.getHeight();
        mOperationCanvas.save();
        mOperationCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
        drawOperation.operation(mOperationCanvas);
        mOperationCanvas.restore();
        return mOperationBitmap;
    }

    public void undoDoodleSecond(RectF sticker_0Rect) {
        // Opaque red over everything returns the mask to blank before the remaining strokes are
        // replayed in order.
        mOperationCanvas.drawColor(Color.RED);//清空画板并刷上颜色
        float scaleX = sticker_0Rect.width() / mOperationBitmap.getWidth();
        float scaleY = sticker_0Rect.height() / mOperationBitmap.getHeight();
        for (int i = 0, size = mHistoryHelper.getUndoList().size(); i < size; i++) {
            IDrawOperation drawOperation = mHistoryHelper.getUndoList().get(i);
            mOperationCanvas.save();
            mOperationCanvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            drawOperation.operation(mOperationCanvas);
            mOperationCanvas.restore();
        }
    }

    public Bitmap doDoodle(RectF sticker_0Rect, Bitmap bitmap, IDrawOperation drawOperation) {
        Canvas canvas;
        Bitmap maskBitmap;
        // Without a bitmap a blank mask of the committed size is made; otherwise the given one is
        // drawn into.
        if (bitmap == null) {
            //新建蒙版并填充底色
            maskBitmap = Bitmap.createBitmap(mOperationBitmap.getWidth(), mOperationBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(maskBitmap);
            canvas.drawColor(Color.RED);//清空画板并刷上颜色
        } else {
            maskBitmap = bitmap;
            canvas = new Canvas(bitmap);
        }
        // A null operation returns the mask as it is, blank red when newly made.
        if (drawOperation != null) {
            float scaleX = sticker_0Rect.width() / mOperationBitmap.getWidth();
            float scaleY = sticker_0Rect.height() / mOperationBitmap.getHeight();
            canvas.save();
            canvas.scale(1 / scaleX, 1 / scaleY, 0, 0);
            drawOperation.operation(canvas);
            canvas.restore();
        }
        return maskBitmap;
    }

    public void drawOperationBitmap(Bitmap curBitmap) {
        // CLEAR wipes the pixels whatever the colour, so the copy below fully replaces the mask.
        mOperationCanvas.drawColor(Color.RED, PorterDuff.Mode.CLEAR);//清空画板
        mOperationCanvas.drawBitmap(curBitmap, 0, 0, null);
    }

    public Bitmap getOperationBitmap() {
        return mOperationBitmap;
    }

    public HistoryHelper<IDrawOperation> getHistoryHelper() {
        return mHistoryHelper;
    }

    public boolean isUndoListEmpty() {
        return mHistoryHelper.getUndoList().isEmpty();
    }

    public boolean isRedoListEmpty() {
        return mHistoryHelper.getRedoList().isEmpty();
    }

    /**
     * Drops bitmaps, paints and history and clears the init flag so initDoodle can run again; the
     * hard pen becomes the default again.
     */
    public void destory() {
        mHistoryHelper.clear();
        mPath = null;
        mPathMeasure = null;
        mLastPathLength = 0;
        mPathPoints = null;
        mCacheCanvas = null;
        mCacheBitmap = null;
        mDoodleSoftPaint = null;
        mDoodleHardPaint = null;
        mDrawDstBitmapPaint = null;
        mCacheNeedDrawStartIndex = 0;
        mOperationBitmap = null;
        setIsHardPaint(true);
        setDoodleInit(false);
    }
}
