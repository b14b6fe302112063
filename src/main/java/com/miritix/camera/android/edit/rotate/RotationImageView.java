/*
 * Shows a bitmap through a composed image matrix so it can be turned in quarter steps, mirrored on
 * either axis and tilted by a small angle, then paints a dimmed cover, a border and a grid over
 * it. Layout fits the bitmap into the view and builds the grid. rotationImageView and
 * flipImageView start ObjectAnimators on the degree, currentScale and flip properties, and each of
 * those setters rebuilds mRotationMatrix. setMicroRotation fills mCacheMatrix, and getDrawMatrix
 * chains the fit, rotation and tilt matrices. mTrueDegree, mDegreeX, mDegreeY, mValue and
 * mDealMatrix hold the target state, which getCurrentBitmap and hasEffect read back.
 */
package com.miritix.camera.android.edit.rotate;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;
import com.miritix.camera.android.util.MathUtil;

public class RotationImageView extends AppCompatImageView {
    /**
     * Message code for the main-thread handler. refresh queues at most one of these at a time.
     */
    public static final int DO_ON_DRAW = 257;

    private Bitmap mSrcBitmap;//原始bitmap
    /**
     * 旋转适配view时对图片进行的缩放比例，未缩放时等于1
     */
    private float mValue = 1;
    /**
     * 包含mValue缩放的图片matrix，用于计算旋转后图片的宽高
     */
    private Matrix mDealMatrix = new Matrix();

    private Paint mBorderPaint;
    private Paint mLinePaint;
    private int mBorderWidth;
    private int mLineWidth;
    private int mCoverColor;
    /**
     * Grid cell size in pixels. The number of grid lines per axis is the fitted image size divided
     * by this, rounded down.
     */
    private int mSingleBlockSize;
    private boolean mDrawBorder = true;
    private boolean mDrawLines = true;
    private RectF mViewRect;//当前View的矩形
    private RectF mCropRect;//中间区域的矩形

    /**
     * Set by init and cleared when a different bitmap arrives. onDraw and setMicroRotation use it
     * to check whether mViewRect, mCropRect and the grid exist yet.
     */
    private boolean mIsInit;
    /**
     * Flat x0, y0, x1, y1 quadruples, one per grid line, in the view's own drawing coordinates, as
     * Canvas.drawLines expects.
     */
    private float[] mLinePosition;

    /**
     * Kept in the range -359 to 359 by the remainder in rotationImageView, and its sign follows
     * the requested turns.
     */
    private float mTrueDegree = 0;//目标旋转角度%360
    private float mDegree = 0; // 动画中当前的旋转角
    /**
     * Animated between 1 and -1, so intermediate values squash the image toward its centre line
     * during a flip.
     */
    private float mFlipVertical = 1;//mDegreeX%360 为0时等于1;180时等于-1
    private float mFlipHorizontal = 1;//mDegreeY%360 为0时等于1;180时等于-1
    private float mCurrentScale = 1;//动画中当前的缩放值
    private float mDegreeX = 0 ;//垂直翻转的角度
    private float mDegreeY = 0 ;//水平翻转的角度

    private Matrix mSupportMatrix;//将图片完全化放入view内部时的matrix
    private Matrix mRotationMatrix;//进行旋转之后的Matrix，不包含微小旋转
    private Matrix mCacheMatrix;//微小旋转时使用的Matrix
    private RectF mSupportRect;//将图片完全化放入view内部时的矩形
    private float mMicroRotation;//微小旋转时的角度
    private Matrix mDrawMatrix;//真正绘制时使用的Matrix
    private int mFlipDuration = 300;//翻转时的时长
    private int mRotationDuration = 200;//点击后的时长
    private ObjectAnimator mFilpAnimator;//翻转动画
    private ObjectAnimator mObjectAnimator;//点击之后的动画

    /**
     * Bound to the main looper, so refresh can be called from any thread and the redraw still
     * happens on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_ON_DRAW) {
                postInvalidate();
            }
        }
    };

    public RotationImageView(Context context) {
        this(context, null);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes every setImageMatrix call here decide where the bitmap is drawn.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        initialize();
    }

    private void initialize() {
        // An alpha of 125 out of 255 gives a roughly half-transparent black cover.
        mCoverColor = Color.argb(125, 0, 0, 0);
        mBorderWidth = DimensUtil.dip2px(getContext(), 2);
        mLineWidth = 1;

        mSingleBlockSize = getResources().getDimensionPixelSize(R.dimen.edit_rotate_single_block_size);

        mSupportMatrix = new Matrix();
        mRotationMatrix = new Matrix();
        mCacheMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        mSupportRect = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-fits on the first layout after a new bitmap, or when the bounds change. With no
        // usable bitmap, init is skipped and mViewRect stays null.
        if (!mIsInit || changed) {
            if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                init(ImageRectUtils.getViewRect(this));
            }
        }
    }

    /**
     * Fits the bitmap, lays out the grid inside the fitted rect, and then resets the draw matrix
     * to the plain fit before re-applying any tilt that was stored earlier.
     */
    private void init(RectF viewRect) {
        mIsInit = true;
        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.WHITE);
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setColor(Color.WHITE);
        }
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mLinePaint.setStrokeWidth(mLineWidth);

        mViewRect = viewRect;
        countDrawableInitPosition(viewRect);

        // Example: a 300 by 200 fitted rect with 50-pixel cells gives sizeX 6 and sizeY 4, so
        // there are 10 lines and 40 floats. The last vertical line falls on the right edge.
        int sizeX = (int) (mSupportRect.width() / mSingleBlockSize);
        int sizeY = (int) (mSupportRect.height() / mSingleBlockSize);
        int count = sizeX + sizeY;
        mLinePosition = new float[count * 4];//X轴和Y轴的坐标综合在一起，所以直接按照以下样子进行存储操作
        for (int i = 0; i < sizeX; ++i) {
            int cache = i * 4;
            // Subtracting mViewRect.left and top converts from the frame of the rect returned by
            // ImageRectUtils into the view's local drawing frame.
            mLinePosition[cache] = mSupportRect.left - mViewRect.left + (i + 1) * mSingleBlockSize;
            mLinePosition[cache + 1] = mSupportRect.top - mViewRect.top;
            mLinePosition[cache + 2] = mSupportRect.left - mViewRect.left + (i + 1) * mSingleBlockSize;
            mLinePosition[cache + 3] = mSupportRect.bottom - mViewRect.top;
        }
        // Horizontal lines fill the slots after the sizeX vertical ones. The index minus sizeX
        // gives the row number.
        for (int i = sizeX; i < count; ++i) {
            int cache = i * 4;
            mLinePosition[cache] = mSupportRect.left - mViewRect.left;
            mLinePosition[cache + 1] = mSupportRect.top - mViewRect.top + (i - sizeX + 1) * mSingleBlockSize;
            mLinePosition[cache + 2] = mSupportRect.right - mViewRect.left;
            mLinePosition[cache + 3] = mSupportRect.top - mViewRect.top + (i - sizeX + 1) * mSingleBlockSize;
        }

        mDrawMatrix.reset();
        mDrawMatrix.set(mSupportMatrix);
        setImageMatrix(mDrawMatrix);
        // Re-applies a tilt that was set before layout, since setMicroRotation only stores the
        // value while mIsInit is false.
        setMicroRotation(mMicroRotation);
    }

    /**
     * 设置微小旋转角度
     *
     * @param degree 设置的微小旋转角度
     */
    public void setMicroRotation(float degree) {
        if (mIsInit) {
            // Clamps the angle, so 60 becomes 45 and -90 becomes -45.
            degree = Math.min(Math.max(degree, -45), 45);//保证度数在-45-45之间
            mMicroRotation = degree;

            mCacheMatrix.reset();
            // Rotates about the centre of the fitted image in view coordinates. The scale factor
            // that MathUtil.getCurrentScale returns for this angle and rect size is applied about
            // the same centre.
            mCacheMatrix.preRotate(degree, mSupportRect.centerX() - mViewRect.left, mSupportRect.centerY() - mViewRect.top);
            float currentScale = MathUtil.getCurrentScale(degree, mSupportRect.width(), mSupportRect.height());
            mCacheMatrix.postScale(currentScale, currentScale, mSupportRect.centerX() - mViewRect.left, mSupportRect.centerY() - mViewRect.top);
            setImageMatrix(getDrawMatrix());
        } else {
            // Before init, only the clamped value is kept. init passes it back through this
            // method.
            mMicroRotation = Math.min(Math.max(degree, -45), 45);
        }
    }

    /**
     * postConcat applies each matrix after the previous one: first bitmap-to-view fit, then
     * quarter rotation, scale and flips about the view centre, then the tilt. The same mDrawMatrix
     * instance is returned and overwritten on every call.
     */
    private Matrix getDrawMatrix() {
        mDrawMatrix.reset();
        mDrawMatrix.set(mSupportMatrix);
        mDrawMatrix.postConcat(mRotationMatrix);
        mDrawMatrix.postConcat(mCacheMatrix);
        return mDrawMatrix;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only a different bitmap instance triggers a re-fit. Setting the same bitmap again keeps
        // the current matrices.
        if (mSrcBitmap == null || mSrcBitmap != bm) {
            mIsInit = false;
            requestLayout();
        }
        mSrcBitmap = bm;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Drawables that are not BitmapDrawable leave mSrcBitmap as it was.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
            if (mSrcBitmap == null || mSrcBitmap != bm) {
                mIsInit = false;
                requestLayout();
            }
            mSrcBitmap = bm;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn by the superclass with the image matrix. The overlay is painted on
        // top afterwards.
        super.onDraw(canvas);

        if (mIsInit) {
            int saveCount = canvas.save();
            // The overlay is concatenated with mRotationMatrix only. Cover, border and grid follow
            // quarter turns, scale and flips, but not the tilt held in mCacheMatrix.
            canvas.concat(mRotationMatrix);

            if (Build.VERSION.SDK_INT >= 20) {//在中间区域之外绘制遮罩
                int clipSaveCount = canvas.save();
                // DIFFERENCE leaves only the area outside the fitted image clipped in, so
                // drawColor darkens just the surroundings.
                canvas.clipRect(mCropRect.left - mViewRect.left, mCropRect.top - mViewRect.top,
                        mCropRect.right - mViewRect.left, mCropRect.bottom - mViewRect.top,
                        Region.Op.DIFFERENCE);
                canvas.drawColor(mCoverColor);
                canvas.restoreToCount(clipSaveCount);
            }

            if (mDrawBorder) {
                // Insets by half the stroke width, using integer division, so the stroke lies
                // inside the image edge. For example, a 5-pixel stroke is inset by 2.
                canvas.drawRect(mCropRect.left - mViewRect.left + mBorderWidth / 2, mCropRect.top - mViewRect.top + mBorderWidth / 2,
                        mCropRect.right - mViewRect.left - mBorderWidth / 2, mCropRect.bottom - mViewRect.top - mBorderWidth / 2,
                        mBorderPaint);
            }
            if (mDrawLines) {
                canvas.drawLines(mLinePosition, mLinePaint);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Fits the bitmap's aspect ratio inside viewRect and centres it. Example: a 4000 by 3000
     * bitmap in a 1080 by 1200 view is relatively wider, so w is 1080, h is 810 and top is offset
     * by (1200 - 810) / 2 = 195.
     */
    private void countDrawableInitPosition(RectF viewRect) {
        if (mCropRect == null) {
            mCropRect = new RectF();
        }

        float bitmapWidth = mSrcBitmap.getWidth();
        float bitmapHeight = mSrcBitmap.getHeight();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        float w;
        float h;
        //按图片比例计算图片在view中居中显示时的区域
        if (bitmapWidth / bitmapHeight > viewWidth / viewHeight) {
            w = viewWidth;
            h = w / bitmapWidth * bitmapHeight;
        } else {
            h = viewHeight;
            w = h / bitmapHeight * bitmapWidth;
        }
        mCropRect.left = (viewWidth - w) / 2 + viewRect.left;
        mCropRect.top = (viewHeight - h) / 2 + viewRect.top;
        mCropRect.right = mCropRect.left + w;
        mCropRect.bottom = mCropRect.top + h;

        mSupportRect.set(mCropRect);
        mSupportMatrix.reset();
        // CENTER maps the bitmap onto the same centred rect, but relative to a zero origin, which
        // is the local frame the image matrix works in.
        mSupportMatrix.setRectToRect(new RectF(0, 0, bitmapWidth, bitmapHeight), new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        // mDealMatrix starts as the fit matrix. rotationImageView reads its scale to get the
        // displayed size and then adds its own scaling to it.
        mDealMatrix.set(mSupportMatrix);
    }

    public void refresh() {
        // Coalesces bursts of refresh calls into a single pending redraw.
        if (!mHandler.hasMessages(DO_ON_DRAW)) {
            mHandler.sendEmptyMessage(DO_ON_DRAW);
        }
    }

    public Matrix getSupportMatrix() {
        // Returns the live instance, so changes to it affect later drawing.
        return mSupportMatrix;
    }

    public Matrix getCacheMatrix() {
        return mCacheMatrix;
    }

    /**
     * 复原RotationImageView的值
     */
    public void restoreImageView() {
        //——————————复原之前进行相应的处理——————————
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            // end() jumps running animations to their final values before the fields are
            // overwritten below.
            mObjectAnimator.end();
        }
        if (mFilpAnimator != null && mFilpAnimator.isRunning()) {
            mFilpAnimator.end();
        }
        mTrueDegree = 0;
        mCurrentScale = 1;
        mValue = 1;
        mDegree = 0;
        mDegreeX = 0;
        mDegreeY = 0;
        mFlipVertical = 1;
        mFlipHorizontal = 1;
        mMicroRotation = 0;

        mCacheMatrix.reset();
        mRotationMatrix.reset();
        // Drops all rotation, flip, scale and tilt, leaving only the plain fit.
        mDealMatrix.set(mSupportMatrix);
        mDrawMatrix.set(mSupportMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * 获取微小旋转角度
     *
     * @return
     */
    public float getMicroRotation() {
        return mMicroRotation;
    }

    public Bitmap getBitmap() {
        return mSrcBitmap;
    }

    /**
     * 获取旋转处理之后的Bitmap
     * @return
     */
    public Bitmap getCurrentBitmap() {
        // The first pass applies the quarter rotation and flips to the full-size bitmap about its
        // centre. createBitmap sizes the result to the transformed bounds, so 4000 by 3000 turned
        // 90 degrees becomes 3000 by 4000.
        int bw = getBitmap().getWidth();
        int bh = getBitmap().getHeight();
        Matrix currentM = new Matrix();
        currentM.postRotate(mTrueDegree, bw/2, bh/2);
        currentM.postScale(1, (mDegreeX == 180 ? -1 : 1), bw/2, bh/2);
        currentM.postScale((mDegreeY == 180 ? -1 : 1), 1, bw/2, bh/2);

        int cbh = getBitmap().getWidth();
        int cbw = getBitmap().getHeight();
        int absValue = Math.abs((int) mTrueDegree);
        // For a quarter turn where the bitmap's dimensions are smaller than the view, this also
        // scales the output up to fit the view, mirroring the enlarge step in rotationImageView.
        if (cbw < getWidth() && cbh < getHeight() && (absValue == 90 || absValue == 270)) {
            float scaleX = getWidth(), scaleY = (float) cbh / (float) cbw * getWidth();
            if (scaleY > getHeight()) {
                scaleY = getHeight();
                scaleX = scaleY * ((float)cbw / (float)cbh);
            }
            currentM.postScale(scaleX / cbw, scaleY / cbh);
        }
        Bitmap b = Bitmap.createBitmap(getBitmap(), 0, 0, bw, bh, currentM, true);

        bw = b.getWidth();
        bh = b.getHeight();
        // The second pass applies the tilt and the same MathUtil scale used on screen, drawing
        // into a new canvas of the same size. Pixels the tilted image does not cover stay
        // transparent.
        float degree = getMicroRotation();
        float currentScale = MathUtil.getCurrentScale(degree, bw, bh);
        Matrix rotatedSupportMatrix = new Matrix();
        rotatedSupportMatrix.preRotate(degree, bw/2, bh/2);
        rotatedSupportMatrix.postScale(currentScale, currentScale, bw/2, bh/2);

        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(rotatedSupportMatrix);
        canvas.drawBitmap(b, 0, 0, null);
        return bitmap;
    }

    public void rotationImageView(int degree) {
        //只翻转过一个方向时旋转方向相反
        if ((mDegreeX == 180 && mDegreeY != 180) || (mDegreeX != 180 && mDegreeY == 180)) {
            // When exactly one axis is mirrored, the flip applied after the rotation in
            // mRotationMatrix reverses the visible turning direction, so the sign is inverted to
            // compensate.
            degree = - degree;
        }

        PropertyValuesHolder pvScale = null;
        Drawable drawable = getDrawable();

        int bitmapW = drawable.getIntrinsicWidth();
        int bitmapH = drawable.getIntrinsicHeight();
        float[] values = new float[10];
        mDealMatrix.getValues(values);

        // bw and bh are the displayed size under mDealMatrix, including any earlier mValue
        // scaling.
        float bw = (values[Matrix.MSCALE_X]) * (float) bitmapW;
        float bh = (values[Matrix.MSCALE_Y]) * (float) bitmapH;

        degree = degree % 360;

        // Uses the target total angle. At 90 or 270 degrees the displayed width and height trade
        // places.
        int absValue = Math.abs((int) ((degree + mTrueDegree) % 360));
        if (absValue == 90 || absValue == 270) {
            //宽高互换操作
            float temp = bw;
            bw = bh;
            bh = temp;
        }

        // An image that overflows the view is either shrunk to fit or, if it was enlarged earlier,
        // scaled back to the plain fit. Continuing the example, after an enlarged quarter turn,
        // turning back gives 1200 by 900 wide. The code then animates currentScale from about 1.11
        // back to 1.
        if (bw > getWidth() || bh > getHeight()) {
            float scaleX = getWidth(), scaleY = (float) bh / (float) bw * getWidth();
            if (scaleY > getHeight()) {
                scaleY = getHeight();
                scaleX = scaleY * ((float)bw / (float)bh);
            }

            if (mValue != 1) {//缩放到原始
                float tempW = bw / scaleX;
                float tempH = bh / scaleY;
                mValue = 1;
                mDealMatrix.postScale(1 / tempW, 1 / tempH);
                pvScale = PropertyValuesHolder.ofFloat("currentScale", tempW, 1);
            } else {//缩放到指定大小
                // mValue records the x factor. mDealMatrix is scaled by both axis factors, so the
                // next call measures the enlarged size.
                mValue = scaleX / bw;
                float tempH = scaleY / bh;
                mDealMatrix.postScale(mValue, tempH);
                pvScale = PropertyValuesHolder.ofFloat("currentScale", 1, mValue);
            }
        } else if (bw < getWidth() && bh < getHeight()) {
            // Example: 1080 by 810 displayed, turned 90 degrees in a 1080 by 1200 view, becomes
            // 810 by 1080. scaleY is 1440, which is capped to 1200, so scaleX is 900 and mValue is
            // about 1.11. If neither branch applies, pvScale stays null and only the angle
            // animates.
            float scaleX = getWidth(), scaleY = (float) bh / (float) bw * getWidth();
            if (scaleY > getHeight()) {
                scaleY = getHeight();
                scaleX = scaleY * ((float)bw / (float)bh);
            }

            if (mValue == 1) {//放大显示，缩放到指定大小
                mValue = scaleX / bw;
                float tempH = scaleY / bh;
                mDealMatrix.postScale(mValue, tempH);
                pvScale = PropertyValuesHolder.ofFloat("currentScale", 1, mValue);
            } else {//还原
                float tempW = bw / scaleX;
                float tempH = bh / scaleY;
                mValue = 1;
                mDealMatrix.postScale(1 / tempW, 1 / tempH);
                pvScale = PropertyValuesHolder.ofFloat("currentScale", tempW, 1);
            }
        }

        // Ends the previous rotation so its final values are applied before the new animation
        // starts from mTrueDegree.
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.end();
        }
        if (pvScale != null) {
            // Animates from the old angle to the unreduced sum, such as 270 to 360, so the visible
            // turn is continuous. Only the stored target is reduced afterwards.
            PropertyValuesHolder pvDegree = PropertyValuesHolder.ofFloat("degree", mTrueDegree, mTrueDegree + degree);
            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvDegree, pvScale).setDuration(mRotationDuration);
            mObjectAnimator.start();
        } else {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "degree", mTrueDegree, mTrueDegree + degree).setDuration(mRotationDuration);
            mObjectAnimator.start();
        }
        // Example: 270 + 90 gives 0, and -90 + -90 gives -180.
        mTrueDegree = (mTrueDegree + degree) % 360;
    }

    /**
     * 进行翻转操作
     * 此处不改变mValue和mDealMatrix
     *
     * @param isHorizontal true:水平翻转操作；false:垂直翻转操作
     */
    public void flipImageView(boolean isHorizontal) {
        if (mFilpAnimator != null && mFilpAnimator.isRunning()) {
            mFilpAnimator.end();
        }
        if (!isHorizontal) {//垂直翻转
            // Animates from the current sign to its opposite over mFlipDuration. The value passes
            // through 0 midway, so the image briefly collapses to a line.
            int value = mDegreeX % 360 == 0 ? 1 : -1;
            mFilpAnimator = ObjectAnimator.ofFloat(this, "flipVertical", value, -value).setDuration(mFlipDuration);
            mFilpAnimator.start();
            // Toggles between 0 and 180. rotationImageView, hasEffect and getCurrentBitmap read
            // this toggled value.
            mDegreeX = (mDegreeX + 180) % 360;
        } else {//水平翻转
            int value = mDegreeY % 360 == 0 ? 1 : -1;
            mFilpAnimator = ObjectAnimator.ofFloat(this, "flipHorizontal", value, -value).setDuration(mFlipDuration);
            mFilpAnimator.start();
            mDegreeY = (mDegreeY + 180) % 360;
        }
    }

    public float getDegree() {
        return mDegree;
    }

    @Keep
    private void setDegree(float degree) {
        mDegree = degree;

        mRotationMatrix.reset();
        // Rebuilds about the view centre: rotate, then uniform scale, then the flips. It relies on
        // mViewRect, so it needs a completed init.
        mRotationMatrix.postRotate(mDegree, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mCurrentScale, mCurrentScale, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(1, mFlipVertical, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mFlipHorizontal, 1, mViewRect.width() / 2, mViewRect.height() / 2);
        setImageMatrix(getDrawMatrix());
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public void setCurrentScale(float currentScale) {
        mCurrentScale = currentScale;

        // Rebuilt the same way as in setDegree, so the angle and flips keep their current values
        // while the scale animates.
        mRotationMatrix.reset();
        mRotationMatrix.postRotate(mDegree, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mCurrentScale, mCurrentScale, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(1, mFlipVertical, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mFlipHorizontal, 1, mViewRect.width() / 2, mViewRect.height() / 2);
        setImageMatrix(getDrawMatrix());
    }

    public float getFlipHorizontal() {
        return mFlipHorizontal;
    }

    @Keep
    private void setFlipHorizontal(float filpHorizontal) {
        mFlipHorizontal = filpHorizontal;

        mRotationMatrix.reset();
        mRotationMatrix.postRotate(mDegree, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mCurrentScale, mCurrentScale, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(1, mFlipVertical, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mFlipHorizontal, 1, mViewRect.width() / 2, mViewRect.height() / 2);
        setImageMatrix(getDrawMatrix());
    }

    public float getFlipVertical() {
        return mFlipVertical;
    }

    @Keep
    private void setFlipVertical(float filpVertical) {
        mFlipVertical = filpVertical;

        mRotationMatrix.reset();
        mRotationMatrix.postRotate(mDegree, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mCurrentScale, mCurrentScale, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(mFlipHorizontal, 1, mViewRect.width() / 2, mViewRect.height() / 2);
        mRotationMatrix.postScale(1, mFlipVertical, mViewRect.width() / 2, mViewRect.height() / 2);
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Builds a matrix from the target angle, mValue and the flip states rather than the animated
     * values. It reports no effect only when that matrix is the identity and there is no tilt.
     */
    public boolean hasEffect() {
        Matrix currentMatrix = new Matrix();
        currentMatrix.postRotate(mTrueDegree, mViewRect.width() / 2, mViewRect.height() / 2);
        currentMatrix.postScale(mValue, mValue, mViewRect.width() / 2, mViewRect.height() / 2);
        int degreeX = mDegreeX % 360 == 0 ? 1 : -1;
        int degreeY = mDegreeY % 360 == 0 ? 1 : -1;
        currentMatrix.postScale(1, degreeX, mViewRect.width() / 2, mViewRect.height() / 2);
        currentMatrix.postScale(degreeY, 1, mViewRect.width() / 2, mViewRect.height() / 2);

        return !(currentMatrix.isIdentity() && mMicroRotation == 0);
    }

    public void setDrawBorder(boolean mDrawBorder) {
        // Takes effect on the next draw. No redraw is requested here.
        this.mDrawBorder = mDrawBorder;
    }

    public void setDrawLines(boolean mDrawLines) {
        this.mDrawLines = mDrawLines;
    }

    public float getTrueDegree() {
        // Target angle after the last requested turn, not the value currently being animated.
        return mTrueDegree;
    }
}
