/*
 * Shows a bitmap fitted into the view between top and bottom paddings, and lets the user stretch
 * the horizontal band between two draggable dashed lines. The image grows or shrinks in height
 * while the parts above and below the band keep their scale. setImageBitmap stores the bitmap;
 * layout then calls init, which builds the fit matrix and places the lines at a quarter and three
 * quarters of the image height, and the first draw plays an intro animation from the whole-view
 * fit to the padded fit. setProgress turns a 0–100 value into a pending height change, mAddHeight,
 * which onDraw renders live by splitting the image into top, band and bottom pieces. When a line
 * drag ends, or getCurBitmap is called, saveCurBitmap bakes the pending change into a new cached
 * bitmap and shifts the matrix so the result stays centred; unless confirming, it also resets
 * progress to 50 and notifies the listener.
 */
package com.miritix.camera.android.edit.body.taller.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;

public class TallerView extends View {

    //最大尾巴高度
    private static final int MAX_TAIL_HEIGHT = DimensUtil.dip2px(CameraApp.getApplication(), 25);
    /**
     * Smallest on-screen image height setProgress allows; a shrink below it is clamped and
     * reported through isMin.
     */
    private static final int MIN_HEIGHT = DimensUtil.dip2px(CameraApp.getApplication(), 60);
    /**
     * Smallest band height, in screen pixels, that lineEdgeHandle lets a shrink leave between the
     * two lines.
     */
    private static final int MIN_LINE_HEIGHT = DimensUtil.dip2px(CameraApp.getApplication(), 2);

    /**
     * Receives the progress value the view forces back, which is 50 whenever a stretch is baked or
     * the view is reset.
     */
    public interface IProgressListener {
        void onProgress(int progress);
    }

    /**
     * Which line, if any, the current gesture is dragging; the dragged line's handle is drawn with
     * mOperationClickDrawable.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FIRST_LINE = 1;
    private static final int MODE_SECOND_LINE = 2;
    private int mTouchMode = MODE_NONE;
    /**
     * Half the height of the touch zone around each line that ACTION_DOWN accepts.
     */
    private final int SELECT_AREA_SIZE = DimensUtil.dip2px(CameraApp.getApplication(), 20);
    private float mTailPaddingTop = DimensUtil.dip2px(CameraApp.getApplication(), 32);
    private float mTailPaddingBottom = DimensUtil.dip2px(CameraApp.getApplication(), 32);
    private static final float LINE_HEIGHT = DimensUtil.dip2px(CameraApp.getApplication(), 2);
    /**
     * Gap between the view's right edge and the handle icons.
     */
    private static final float RIGHT_DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(), 30);
    /**
     * Screen pixels per bitmap pixel, taken from the fit matrix; used to convert between screen
     * rows and bitmap rows.
     */
    private float mScale = 1;
    private Bitmap mSrcBitmap;
    /**
     * Bitmap the stretches are applied to; starts as mSrcBitmap and is replaced by each bake in
     * saveCurBitmap.
     */
    private Bitmap mCacheBitmap;// 当前操作的缓存图
    /**
     * Kept equal to the bounds of mCacheBitmap at the origin, in bitmap pixels.
     */
    private Rect mBaseDrawableRect;//动态变化➕➖预览图区域
    private Paint mLinePaint;
    private Paint mBgPaint;
    private Drawable mOperationDrawable;
    private Drawable mOperationClickDrawable;
    private Matrix mMatrix;
    private String mTip;
    private StaticLayout mTipLayout;
    private TextPaint mTextPaint;
    private float mTipMaxWidth;
    private boolean mShowTips = true;
    private boolean mIsInit;
    /**
     * View bounds moved to the origin; setProgress caps the image height at its height.
     */
    private RectF mRect;
    /**
     * Rect the source bitmap is drawn into on each intro animation frame.
     */
    private RectF mAnimRect;
    /**
     * mRect inset by the top and bottom paddings; the image is fitted into it.
     */
    private RectF mImageRect;
    /**
     * On-screen rect of mCacheBitmap under mMatrix, without any pending stretch.
     */
    private RectF mDrawableRect;//变化➕➖区域
    /**
     * mDrawableRect grown by mAddHeight/2 above and below; dragged lines are clamped to it and
     * saveCurBitmap sizes the new bitmap from it.
     */
    private RectF mChangeDrawableRect;
    /**
     * mFirstY and mSecondY are the committed line positions that choose which bitmap rows form the
     * band; the mChange values are where the lines are shown after the pending stretch moved them.
     */
    private float mFirstY;// 记录定位线位置
    private float mSecondY;// 记录定位线位置
    private float mChangeFirstY;// 记录定位线位置
    private float mChangeSecondY;// 记录定位线位置
    /**
     * Pending change of the image height in screen pixels; positive stretches the band, negative
     * shrinks it.
     */
    private float mAddHeight = 0;
    private RectF mAreaCacheRect;//换图可变区域
    /**
     * These scratch rects are reused on every draw so onDraw allocates none; getAreaRect,
     * getTopRect and getBottomRect return the shared objects, so each call overwrites the last
     * result.
     */
    private RectF mTopCacheRect;
    private RectF mBottomCacheRect;
    private Rect mBitmapCacheRect;
    private RectF mDrawCacheRect;
    /**
     * Bitmap fitted into the whole of mRect; the intro animation starts from it.
     */
    private RectF mBeforRect;
    private boolean mShowOriginalBitmap;
    private IProgressListener mProgressListener;
    private ValueAnimator mValueAnimator;
    private float mAnimatedValue;
    /**
     * True while the intro animation should run; cleared when the animator reaches 1 or when
     * countBeforRect finds nothing to animate.
     */
    private boolean canDoAnim = true;
    /**
     * Whether doAnim has computed the animation's end rect into mDrawCacheRect for the current
     * bitmap.
     */
    private boolean hasInitAnimDatas;

    public TallerView(Context context) {
        this(context, null);
    }

    public TallerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TallerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate();
    }

    private void onCreate() {
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mOperationDrawable = getResources().getDrawable(R.mipmap.taller_operation_icon);
        mOperationClickDrawable = getResources().getDrawable(R.mipmap.taller_operation_icon);

        // Drives mAnimatedValue from 0 to 1 over 500 ms; onDraw starts it and doAnim reads the
        // value.
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setDuration(500);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (float) animation.getAnimatedValue();
                Log.d("drawOriginalBitmap", "mAnimatedValue : " + mAnimatedValue);
                // Clearing canDoAnim on the last frame lets the invalidate below draw the edited
                // view instead of another animation frame.
                if (mAnimatedValue == 1f) {
                    canDoAnim = false;
                }
                invalidate();
            }
        });

        mMatrix = new Matrix();

        mTip = getResources().getString(R.string.image_edit_taller_tips);

        // Registering a click listener makes the view clickable, so View.onTouchEvent consumes a
        // gesture that starts away from both lines.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidate();
            }
        });
        mRect = new RectF();
        mAnimRect = new RectF();
        mAreaCacheRect = new RectF();
        mTopCacheRect = new RectF();
        mBottomCacheRect = new RectF();
        mBitmapCacheRect = new Rect();
        mDrawCacheRect = new RectF();
        mBeforRect = new RectF();
        mImageRect = new RectF();
        mDrawableRect = new RectF();
        mBaseDrawableRect = new Rect();
        mChangeDrawableRect = new RectF();

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(DimensUtil.dip2px(CameraApp.getApplication(), 16));
        mIsInit = false;

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.parseColor("#33000000"));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dashes of 12 px on and 12 px off.
        PathEffect effects = new DashPathEffect(new float[]{12, 12}, 1);
        mLinePaint.setPathEffect(effects);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(DimensUtil.dip2px(getContext(), 2));
        mLinePaint.setColor(Color.parseColor("#ffffff"));
        // Runs before init, when mDrawableRect and mRect are still empty: 0 + 0 >= 0 takes
        // setProgress's first branch, lineEdgeHandle sees both lines at 0, so mAddHeight stays 0
        // and 50 comes back.
        setProgress(50);// 初始化进度
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Init waits until a bitmap is set and the view has been laid out, since the image fit and
        // the line positions both depend on the view size.
        if (!mIsInit && mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            init(ImageRectUtils.getViewRect(this));
        }
    }


    /**
     * @param rectF  mRect图像裁剪区域
     */
    private void init(RectF rectF) {
        if (!mIsInit || !mRect.equals(rectF)) {
            mRect.set(rectF);
            // Moving the rect to the origin makes every later coordinate relative to the view
            // itself.
            mRect.offset(-mRect.left, -mRect.top);

            mImageRect.set(mRect.left, mRect.top + mTailPaddingTop, mRect.right, mRect.bottom - mTailPaddingBottom);

            RectF imageRect = new RectF(mImageRect);
            imageRect.offset(-mImageRect.left, -mImageRect.top);
            // The matrix is built against an origin-based rect and then translated, which yields
            // mDrawableRect and mScale for the bitmap fitted and centred in mImageRect.
            countSupportMatrix(imageRect, mImageRect.left, mImageRect.top);

            // Must follow countSupportMatrix, because it compares against the mDrawableRect that
            // call just set.
            countBeforRect();

            // 设置初始位置
            float allHeight = mDrawableRect.height();
            mFirstY = mDrawableRect.top + allHeight / 4;
            mSecondY = mDrawableRect.bottom - allHeight / 4;

            mChangeFirstY = mFirstY;
            mChangeSecondY = mSecondY;

            // The tip is laid out at the image width and ellipsized; the widest line is kept so
            // onDraw can centre the text block horizontally.
            final float maxWidth = StaticLayout.getDesiredWidth(mTip, mTextPaint);
            mTipLayout = new StaticLayout(mTip, 0, mTip.length(), mTextPaint, (int) mDrawableRect.width(),//max Width
                    Layout.Alignment.ALIGN_NORMAL, 1, 0.0f,//间距
                    false, TextUtils.TruncateAt.END, (int) (maxWidth + 1));
            final int lineCount = mTipLayout.getLineCount();
            mTipMaxWidth = mTipLayout.getLineWidth(0);
            for (int i = 1; i < lineCount; i++) {
                float curLineWidth = mTipLayout.getLineWidth(i);
                if (curLineWidth > mTipMaxWidth) {
                    mTipMaxWidth = curLineWidth;
                }
            }
            mIsInit = true;
        }
    }

    private void countBeforRect() {
        mBitmapCacheRect.set(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());

        float maxWidth = mRect.width();
        float maxHeight = mRect.height();
        float bitmapW = mBitmapCacheRect.width();
        float bitmapH = mBitmapCacheRect.height();

        // Fits the bitmap inside mRect keeping its aspect ratio. Example: a 1000×500 bitmap in an
        // 800×1000 rect has ratio 2 > 0.8, so it takes the full width at height 800/1000×500 = 400
        // and sits (1000−400)/2 = 300 below the top.
        if (bitmapW / bitmapH > maxWidth / maxHeight) {//需要填充高度
            float curHeight = maxWidth / bitmapW * bitmapH;
            mBeforRect.set(0, 0, maxWidth, curHeight);
            mBeforRect.offset(mRect.left, (maxHeight - curHeight) / 2 + mRect.top);
        } else {
            float curWidth = maxHeight / bitmapH * bitmapW;
            mBeforRect.set(0, 0, curWidth, maxHeight);
            mBeforRect.offset((maxWidth - curWidth) / 2 + mRect.left, mRect.top);
        }
        // Equal tops mean the intro's start and end rects line up vertically, as with a wide image
        // that is width-limited in both mRect and mImageRect, so there is nothing to animate.
        if (mDrawableRect.top - mBeforRect.top == 0) {//如果初始状态和动画相同则不做动画
            canDoAnim = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsInit) {
            return;
        }
        // The pieces come from the committed lines, not the shown ones, because drawBitmap applies
        // the pending stretch from mAddHeight itself.
        RectF areaRect = getAreaRect(false);
        RectF topRect = getTopRect(mDrawableRect, areaRect);
        RectF bottomRect = getBottomRect(mDrawableRect, areaRect);

        // While the intro runs, doAnim returns true and the normal drawing is skipped.
        if (canDoAnim) {
            if (!mValueAnimator.isRunning()) {
                mValueAnimator.start();
            }
            if (doAnim(canvas)) {
                return;
            }
        }
        if (mShowOriginalBitmap) {
            drawOriginalBitmap(canvas);
        } else {
            drawBitmap(canvas, mBaseDrawableRect, mDrawableRect, topRect, areaRect, bottomRect, mCacheBitmap, mAddHeight, mScale);
            // Each line is drawn on the outer side of the band: when the first line is the lower
            // one it extends LINE_HEIGHT downward and the second LINE_HEIGHT upward.
            if (mChangeFirstY > mChangeSecondY) {
                canvas.drawLine(mRect.left, mChangeFirstY, mRect.right, mChangeFirstY + LINE_HEIGHT, mLinePaint);
                canvas.drawLine(mRect.left, mChangeSecondY - LINE_HEIGHT, mRect.right, mChangeSecondY, mLinePaint);

                Drawable drawFisrtDrawable = mTouchMode == MODE_FIRST_LINE ? mOperationClickDrawable : mOperationDrawable;
                Drawable drawSecondDrawable = mTouchMode == MODE_SECOND_LINE ? mOperationClickDrawable : mOperationDrawable;

                // Handles sit RIGHT_DISTANCE in from the right edge, vertically centred on their
                // line's stroke.
                int left = Math.round(mRect.right - RIGHT_DISTANCE - drawFisrtDrawable.getIntrinsicWidth());
                int top = Math.round(mChangeFirstY + LINE_HEIGHT / 2.0f - drawFisrtDrawable.getIntrinsicHeight() / 2);
                drawFisrtDrawable.setBounds(left, top,
                        left + drawFisrtDrawable.getIntrinsicWidth(),
                        top + drawFisrtDrawable.getIntrinsicHeight());
                drawFisrtDrawable.draw(canvas);
                left = Math.round(mRect.right - RIGHT_DISTANCE - drawSecondDrawable.getIntrinsicWidth());
                top = Math.round(mChangeSecondY - LINE_HEIGHT / 2.0f - drawSecondDrawable.getIntrinsicHeight() / 2);
                drawSecondDrawable.setBounds(left, top,
                        left + drawSecondDrawable.getIntrinsicWidth(),
                        top + drawSecondDrawable.getIntrinsicHeight());
                drawSecondDrawable.draw(canvas);
            } else {
                canvas.drawLine(mRect.left, mChangeFirstY - LINE_HEIGHT, mRect.right, mChangeFirstY, mLinePaint);
                canvas.drawLine(mRect.left, mChangeSecondY, mRect.right, mChangeSecondY + LINE_HEIGHT, mLinePaint);

                Drawable drawFisrtDrawable = mTouchMode == MODE_FIRST_LINE ? mOperationClickDrawable : mOperationDrawable;
                Drawable drawSecondDrawable = mTouchMode == MODE_SECOND_LINE ? mOperationClickDrawable : mOperationDrawable;

                int left = Math.round(mRect.right - RIGHT_DISTANCE - drawFisrtDrawable.getIntrinsicWidth());
                int top = Math.round(mChangeFirstY - LINE_HEIGHT / 2.0f - drawFisrtDrawable.getIntrinsicHeight() / 2);
                drawFisrtDrawable.setBounds(left, top,
                        left + drawFisrtDrawable.getIntrinsicWidth(),
                        top + drawFisrtDrawable.getIntrinsicHeight());
                drawFisrtDrawable.draw(canvas);
                left = Math.round(mRect.right - RIGHT_DISTANCE - drawSecondDrawable.getIntrinsicWidth());
                top = Math.round(mChangeSecondY + LINE_HEIGHT / 2.0f - drawSecondDrawable.getIntrinsicHeight() / 2);
                drawSecondDrawable.setBounds(left, top,
                        left + drawSecondDrawable.getIntrinsicWidth(),
                        top + drawSecondDrawable.getIntrinsicHeight());
                drawSecondDrawable.draw(canvas);
            }
            if (isShowTips()) {
                // getAreaRect(true) writes into the same object as areaRect, so from here areaRect
                // is the band between the shown lines, and the tip is centred in it over the dark
                // background.
                canvas.drawRect(getAreaRect(true), mBgPaint);

                float textW = mTipMaxWidth;
                float textH = mTipLayout.getHeight();
                float dx = (areaRect.width() - textW) / 2;
                float dy = (areaRect.height() - textH) / 2;
                float left = areaRect.left + dx;
                float top = areaRect.top + dy;
                int saveCount = canvas.save();
                canvas.translate(left, top);
                mTipLayout.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    private void drawBitmap(Canvas canvas, Rect baseDrawableRect, RectF drawableRect, RectF topRect, RectF areaRect, RectF bottomRect, Bitmap bitmap, float addHeight, float scale) {
        boolean topHeight0 = topRect.height() == 0;
        boolean centerHeight0 = areaRect.height() == 0;
        boolean bottomHeight0 = bottomRect.height() == 0;
        int width = baseDrawableRect.width();
        int centerTop;
        int centerBottom;
        float drawCenterTop;
        float drawCenterBottom;
        if (!centerHeight0) {
            // Converts band edges from screen rows to bitmap rows. Example: with scale 0.5, image
            // top 100 and band 200–300, source rows are 200–400; with addHeight 20 the band is
            // drawn to 190–310, the top piece to 90–190 and the bottom piece from 310 to the image
            // bottom plus 10.
            centerTop = Math.round((areaRect.top - drawableRect.top) / scale);
            centerBottom = Math.round((areaRect.bottom - drawableRect.top) / scale);
            mBitmapCacheRect.set(0, centerTop, width, centerBottom);
            // Screen edges are rebuilt from the rounded rows so the three pieces meet without a
            // gap.
            mDrawCacheRect.set(areaRect.left, drawableRect.top + centerTop * scale - addHeight / 2,
                    areaRect.right, drawableRect.top + centerBottom * scale + addHeight / 2);
            canvas.drawBitmap(bitmap, mBitmapCacheRect, mDrawCacheRect, null);
            drawCenterTop = mDrawCacheRect.top;
            drawCenterBottom = mDrawCacheRect.bottom;
        } else {
            centerTop = Math.round((areaRect.top - drawableRect.top) / scale);
            centerBottom = centerTop;
            drawCenterTop = drawableRect.top + centerTop * scale;
            drawCenterBottom = drawCenterTop;
        }
        //绘制上半部
        if (!topHeight0) {
            mBitmapCacheRect.set(0, 0, width, centerTop);
            mDrawCacheRect.set(topRect.left, drawableRect.top - addHeight / 2,
                    topRect.right, drawCenterTop);
            canvas.drawBitmap(bitmap, mBitmapCacheRect, mDrawCacheRect, null);
        }
        //绘制下半部
        if (!bottomHeight0) {
            // baseDrawableRect sits at the origin, so its bottom is the bitmap height.
            mBitmapCacheRect.set(0, centerBottom, width, baseDrawableRect.bottom);
            mDrawCacheRect.set(bottomRect.left, drawCenterBottom,
                    bottomRect.right, drawableRect.bottom + addHeight / 2);
            canvas.drawBitmap(bitmap, mBitmapCacheRect, mDrawCacheRect, null);
        }
    }

    /**
     * Fits the unedited source into mImageRect exactly as doAnim's end rect, ignoring any baked or
     * pending stretch.
     */
    private void drawOriginalBitmap(Canvas canvas) {
        mBitmapCacheRect.set(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());

        float maxWidth = mImageRect.width();
        float maxHeight = mImageRect.height();
        float bitmapW = mBitmapCacheRect.width();
        float bitmapH = mBitmapCacheRect.height();

        if (bitmapW / bitmapH > maxWidth / maxHeight) {//需要填充高度
            float curHeight = maxWidth / bitmapW * bitmapH;
            mDrawCacheRect.set(0, 0, maxWidth, curHeight);
            mDrawCacheRect.offset(mImageRect.left, (maxHeight - curHeight) / 2 + mImageRect.top);
        } else {
            float curWidth = maxHeight / bitmapH * bitmapW;
            mDrawCacheRect.set(0, 0, curWidth, maxHeight);
            mDrawCacheRect.offset((maxWidth - curWidth) / 2 + mImageRect.left, mImageRect.top);
        }

        canvas.drawBitmap(mSrcBitmap, mBitmapCacheRect, mDrawCacheRect, null);
    }

    private boolean doAnim(Canvas canvas) {
        if (!hasInitAnimDatas) {//保存实际十框
            mBitmapCacheRect.set(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());

            float maxWidth = mImageRect.width();
            float maxHeight = mImageRect.height();
            float bitmapW = mBitmapCacheRect.width();
            float bitmapH = mBitmapCacheRect.height();

            if (bitmapW / bitmapH > maxWidth / maxHeight) {//需要填充高度
                float curHeight = maxWidth / bitmapW * bitmapH;
                mDrawCacheRect.set(0, 0, maxWidth, curHeight);
                mDrawCacheRect.offset(mImageRect.left, (maxHeight - curHeight) / 2 + mImageRect.top);
            } else {
                float curWidth = maxHeight / bitmapH * bitmapW;
                mDrawCacheRect.set(0, 0, curWidth, maxHeight);
                mDrawCacheRect.offset((maxWidth - curWidth) / 2 + mImageRect.left, mImageRect.top);
            }
            hasInitAnimDatas = true;
        }
        // Moves each edge from mBeforRect to the fitted rect: at 0 the rect equals mBeforRect; at
        // 1 left becomes mBeforRect.left + dx, which is the fitted left as long as both rects
        // share a centre, as they do while the paddings are equal.
        float dx = (mBeforRect.width() - mDrawCacheRect.width()) / 2;
        float dy = (mBeforRect.height() - mDrawCacheRect.height()) / 2;

        float left = mBeforRect.left + mAnimatedValue * dx;
        float top = mBeforRect.top + mAnimatedValue * dy;
        float right = mDrawCacheRect.right + (1 - mAnimatedValue) * dx;
        float bottom = mDrawCacheRect.bottom + (1 - mAnimatedValue) * dy;
        mAnimRect.set(left, top, right, bottom);

        // A null source rect draws the whole source bitmap, not the stretched cache.
        canvas.drawBitmap(mSrcBitmap, null, mAnimRect, null);
        // Always true, so onDraw skips normal drawing for every animation frame.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsInit) {
            return super.onTouchEvent(event);
        }

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            final float y = event.getY();

            // The first line is tested first, so when the two touch zones overlap it wins;
            // returning true keeps the following events for this view.
            if (isSelected(y, mChangeFirstY)) {
                mTouchMode = MODE_FIRST_LINE;
                setShowTips(true);
                return true;
            }

            if (isSelected(y, mChangeSecondY)) {
                mTouchMode = MODE_SECOND_LINE;
                setShowTips(true);
                return true;
            }
            mTouchMode = MODE_NONE;
            setShowTips(false);

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (mTouchMode == MODE_FIRST_LINE) {
                // The dragged line is kept inside the stretched image bounds.
                mChangeFirstY = edgeHandle(event.getY(), mChangeDrawableRect.top, mChangeDrawableRect.bottom);
                onLineChange();
                invalidate();
            } else if (mTouchMode == MODE_SECOND_LINE) {
                mChangeSecondY = edgeHandle(event.getY(), mChangeDrawableRect.top, mChangeDrawableRect.bottom);
                onLineChange();
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Only a line drag bakes the stretch; other actions such as cancel just clear the
            // mode.
            if (mTouchMode == MODE_FIRST_LINE || mTouchMode == MODE_SECOND_LINE) {
                onLineChangeEnd();
            }

            mTouchMode = MODE_NONE;
            setShowTips(false);
        } else {
            mTouchMode = MODE_NONE;
            setShowTips(false);
        }
        return super.onTouchEvent(event);
    }

    private float edgeHandle(float y, float top, float bottom) {
        // Clamps y into [top, bottom].
        return y < top ? top : y > bottom ? bottom : y;
    }

    private boolean isSelected(float y, float targetY) {
        // Strict bounds: a touch exactly SELECT_AREA_SIZE away does not select.
        return targetY - SELECT_AREA_SIZE < y && targetY + SELECT_AREA_SIZE > y;
    }

    /**
     * Returns the band with the smaller y as top, whichever line is higher: from the shown lines
     * when realRect is true, from the committed lines otherwise.
     */
    private RectF getAreaRect(boolean realRect) {
        float top;
        float bottom;
        if (realRect) {
            top = Math.max(mChangeFirstY, mChangeSecondY);
            bottom = Math.min(mChangeFirstY, mChangeSecondY);
            mAreaCacheRect.set(mDrawableRect.left, bottom, mDrawableRect.right, top);
        } else {
            top = Math.max(mFirstY, mSecondY);
            bottom = Math.min(mFirstY, mSecondY);
            mAreaCacheRect.set(mDrawableRect.left, bottom, mDrawableRect.right, top);
        }
        return mAreaCacheRect;
    }

    /**
     * The top piece runs from the image top to the band top, and the bottom piece from the band
     * bottom to the image bottom.
     */
    private RectF getTopRect(RectF drawableRect, RectF areaRect) {
        mTopCacheRect.set(drawableRect.left, drawableRect.top, drawableRect.right, areaRect.top);
        return mTopCacheRect;
    }

    private RectF getBottomRect(RectF drawableRect, RectF areaRect) {
        mBottomCacheRect.set(drawableRect.left, areaRect.bottom, drawableRect.right, drawableRect.bottom);
        return mBottomCacheRect;
    }

    public void setImageBitmap(Bitmap bm, boolean reset) {
        if (bm == null) {
            return;
        }
        mSrcBitmap = bm;
        // The new bitmap becomes the base for stretching, dropping any earlier bake.
        mCacheBitmap = mSrcBitmap;
        mBaseDrawableRect.set(0, 0, bm.getWidth(), bm.getHeight());
        // With reset, init rebuilds the geometry on the next layout; without it, the old fit and
        // line positions are kept.
        if (reset) {
            mIsInit = false;
            requestLayout();
        }
        // Makes the next draw replay the intro and recompute its end rect.
        canDoAnim = true;
        hasInitAnimDatas = false;
    }

    /**
     * 调整预览图高度
     *
     * @param progress
     * @return 返回过滤后的progress
     */
    public int setProgress(int progress) {
        // Maps 50 to no change and 0 or 100 linearly to ∓MAX_TAIL_HEIGHT; 75, for example, gives
        // +MAX_TAIL_HEIGHT/2.
        mAddHeight = (progress - 50f) / 50f * MAX_TAIL_HEIGHT;
        invalidate();
        float allHeight = mDrawableRect.height();
        // Caps growth at the view height and reports the cap as a progress. Example:
        // MAX_TAIL_HEIGHT 50 px, image 1000, view 1030, progress 100 gives 50; 1050 ≥ 1030, so
        // mAddHeight becomes 30 and, unless lineEdgeHandle zeroes it, 30/50×50 + 50 + 0.5
        // truncates to 80.
        if (allHeight + mAddHeight >= mRect.height()) {
            mAddHeight = mRect.height() - allHeight;
            // lineEdgeHandle may lower mAddHeight further; the returned progress is computed after
            // it.
            lineEdgeHandle();
            mChangeDrawableRect.set(mDrawableRect.left, mDrawableRect.top - mAddHeight / 2,
                    mDrawableRect.right, mDrawableRect.bottom + mAddHeight / 2);
            mIsMin = false;
            return (int) (mAddHeight / MAX_TAIL_HEIGHT * 50 + 50 + 0.5f);
        } else if (allHeight + mAddHeight <= MIN_HEIGHT) {
            mAddHeight = MIN_HEIGHT - allHeight;
            lineEdgeHandle();
            mChangeDrawableRect.set(mDrawableRect.left, mDrawableRect.top - mAddHeight / 2,
                    mDrawableRect.right, mDrawableRect.bottom + mAddHeight / 2);
            mIsMin = true;
            return (int) (mAddHeight / MAX_TAIL_HEIGHT * 50 + 50 + 0.5f);
        } else {
            lineEdgeHandle();
            mChangeDrawableRect.set(mDrawableRect.left, mDrawableRect.top - mAddHeight / 2,
                    mDrawableRect.right, mDrawableRect.bottom + mAddHeight / 2);
        }
        // In range, the caller's progress is returned as given.
        return progress;
    }

    private boolean mIsMin;

    public boolean isMin() {
        return mIsMin;
    }

    //尾巴高度改变时，定位线的边缘矫正
    private void lineEdgeHandle() {
        // Otherwise the shown lines open symmetrically around the committed ones by mAddHeight/2
        // each.
        if (isNotEnough()) {
            //不够拉伸
            mAddHeight = 0;
            mChangeFirstY = mFirstY;
            mChangeSecondY = mSecondY;
        } else if (mChangeFirstY > mChangeSecondY) {
            // Limits a shrink so the band keeps at least MIN_LINE_HEIGHT. Example: band 100,
            // MIN_LINE_HEIGHT 4, mAddHeight −150 gives max(min(−96, 0), −150) = −96; a band
            // already under 4 gets a bound of 0, so no shrink.
            if (mAddHeight < 0) {//缩小
                mAddHeight = Math.max(Math.min(-(mFirstY - mSecondY - MIN_LINE_HEIGHT), 0), mAddHeight);
            }
            mChangeFirstY = mFirstY + mAddHeight / 2;
            mChangeSecondY = mSecondY - mAddHeight / 2;
        } else if (mChangeFirstY < mChangeSecondY) {
            if (mAddHeight < 0) {//缩小
                mAddHeight = Math.max(Math.min(-(mSecondY - mFirstY - MIN_LINE_HEIGHT), 0), mAddHeight);
            }
            mChangeFirstY = mFirstY - mAddHeight / 2;
            mChangeSecondY = mSecondY + mAddHeight / 2;
        } else {
            // Lines on the same row leave no band to stretch.
            mAddHeight = 0;
            mChangeFirstY = mFirstY;
            mChangeSecondY = mSecondY;
        }
    }

    private boolean isNotEnough() {
        RectF areaRect = getAreaRect(false);
        // True when the band covers no whole bitmap row after rounding. Example: at scale 4, band
        // edges 10 and 11 px below the image top give rows 2.5 and 2.75, which both round to 3.
        float centerTop = Math.round((areaRect.top - mDrawableRect.top) / mScale);
        float centerBottom = Math.round((areaRect.bottom - mDrawableRect.top) / mScale);
        boolean notEnough = (centerTop == centerBottom);
        return notEnough;
    }

    private void countSupportMatrix(RectF srcRectF, float dx, float dy) {
        mMatrix.reset();
        float bw = mSrcBitmap.getWidth();
        float bh = mSrcBitmap.getHeight();
        RectF baseDrawableRect = new RectF(0, 0, bw, bh);
        // CENTER keeps the aspect ratio, so X and Y scale match and MSCALE_X serves as mScale.
        mMatrix.setRectToRect(baseDrawableRect, srcRectF, Matrix.ScaleToFit.CENTER);
        mMatrix.postTranslate(dx, dy);
        mMatrix.mapRect(mDrawableRect, new RectF(0, 0, bw, bh));
        // Starts with no pending stretch.
        mChangeDrawableRect.set(mDrawableRect);

        float[] values = new float[9];
        mMatrix.getValues(values);
        mScale = values[Matrix.MSCALE_X];
    }

    private void onLineChange() {
        // With no pending stretch the shown and committed lines coincide, so a drag moves both;
        // otherwise only the shown line moves until saveCurBitmap commits it.
        if (mAddHeight == 0) {
            mFirstY = mChangeFirstY;
            mSecondY = mChangeSecondY;
        }
    }

    /**
     * 更换底图，拖美效果
     */
    private void onLineChangeEnd() {
        saveCurBitmap(false);
    }

    private void saveCurBitmap(boolean isOk) {
        // Nothing is baked when there is no pending stretch.
        if (!mChangeDrawableRect.equals(mDrawableRect)) {
            // New bitmap height in rows. Example: mAddHeight 20 at scale 0.5 on a 1000-row bitmap
            // gives (500+20)/0.5 = 1040 rows, and addHeight below is 20 rows per side.
            int drawableHeight = Math.round(mChangeDrawableRect.height() / mScale);
            Bitmap cacheBitmap = Bitmap.createBitmap(mCacheBitmap.getWidth(), drawableHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cacheBitmap);
            RectF areaRect = getAreaRect(false);
            RectF topRect = getTopRect(mDrawableRect, areaRect);
            RectF bottomRect = getBottomRect(mDrawableRect, areaRect);

            boolean topHeight0 = topRect.height() == 0;
            boolean centerHeight0 = areaRect.height() == 0;
            boolean bottomHeight0 = bottomRect.height() == 0;
            int width = mBaseDrawableRect.width();
            int centerTop;
            int centerBottom;
            float drawCenterTop;
            float drawCenterBottom;
            float addHeight = mAddHeight / 2 / mScale;
            if (!centerHeight0) {
                centerTop = Math.round((areaRect.top - mDrawableRect.top) / mScale);
                centerBottom = Math.round((areaRect.bottom - mDrawableRect.top) / mScale);
                mBitmapCacheRect.set(0, centerTop, width, centerBottom);
                // In the new bitmap the top piece keeps rows 0 to centerTop, the band takes both
                // halves of the growth, and the bottom piece is pushed down to end at the new
                // height.
                mDrawCacheRect.set(0, centerTop, width, centerBottom + addHeight * 2);
                canvas.drawBitmap(mCacheBitmap, mBitmapCacheRect, mDrawCacheRect, null);
                drawCenterTop = mDrawCacheRect.top;
                drawCenterBottom = mDrawCacheRect.bottom;
            } else {
                centerTop = Math.round((areaRect.top - mDrawableRect.top) / mScale);
                centerBottom = centerTop;
                drawCenterTop = centerTop;
                drawCenterBottom = centerTop;
            }
            //绘制上半部
            if (!topHeight0) {
                mBitmapCacheRect.set(0, 0, width, centerTop);
                mDrawCacheRect.set(0, 0, width, drawCenterTop);
                canvas.drawBitmap(mCacheBitmap, mBitmapCacheRect, mDrawCacheRect, null);

            }
            //绘制下半部
            if (!bottomHeight0) {
                mBitmapCacheRect.set(0, centerBottom, width, mBaseDrawableRect.bottom);
                mDrawCacheRect.set(0, drawCenterBottom, width, drawableHeight);
                canvas.drawBitmap(mCacheBitmap, mBitmapCacheRect, mDrawCacheRect, null);
            }
            mCacheBitmap = cacheBitmap;
            mBaseDrawableRect.set(0, 0, mCacheBitmap.getWidth(), mCacheBitmap.getHeight());
            // Shifting up by half the growth keeps the taller bitmap centred where the old one
            // was, so the new mDrawableRect matches the old mChangeDrawableRect and the view does
            // not jump.
            mMatrix.postTranslate(0, -(mChangeDrawableRect.height() - mDrawableRect.height()) / 2);
            mMatrix.mapRect(mDrawableRect, new RectF(0, 0, mCacheBitmap.getWidth(), mCacheBitmap.getHeight()));
            mChangeDrawableRect.set(mDrawableRect);

            // The shown line positions become the committed ones, since the bake has made them
            // real.
            mFirstY = mChangeFirstY;
            mSecondY = mChangeSecondY;
        }
        // Progress returns to 50 because the stretch now lives in mCacheBitmap; with isOk true,
        // progress and listener are left alone.
        if (!isOk) {
            setProgress(50);
            if (mProgressListener != null) {
                mProgressListener.onProgress(50);
            }
        }

    }

    public Bitmap getCurBitmap(boolean isConfirm) {
        // Bakes any pending stretch first so the returned bitmap matches what is shown.
        saveCurBitmap(isConfirm);
        return mCacheBitmap;
    }

    public void reset() {
        // Goes back to the source bitmap, rebuilds the fit and lines as init does, and reports
        // progress 50; mBeforRect and the tip layout are not recomputed.
        mCacheBitmap = mSrcBitmap;
        mBaseDrawableRect.set(0, 0, mCacheBitmap.getWidth(), mCacheBitmap.getHeight());

        RectF imageRect = new RectF(mImageRect);
        imageRect.offset(-mImageRect.left, -mImageRect.top);
        countSupportMatrix(imageRect, mImageRect.left, mImageRect.top);

        // 设置初始位置
        float allHeight = mDrawableRect.height();
        mFirstY = mDrawableRect.top + allHeight / 4;
        mSecondY = mDrawableRect.bottom - allHeight / 4;

        mChangeFirstY = mFirstY;
        mChangeSecondY = mSecondY;
        setProgress(50);// reset 进度
        if (mProgressListener != null) {
            mProgressListener.onProgress(50);
        }
        setShowTips(true);
    }

    public void setProgressListener(IProgressListener listener) {
        mProgressListener = listener;
    }


    public void showEffect() {
        mShowOriginalBitmap = false;
        invalidate();
    }

    public void showOriginalBitmap() {
        // onDraw then draws only the unedited source, without lines, handles or tip.
        mShowOriginalBitmap = true;
        invalidate();
    }

    public boolean isShowTips() {
        return mShowTips;
    }

    public void setShowTips(boolean showTips) {
        mShowTips = showTips;
        invalidate();
    }

    public boolean isChanged() {
        // True with a pending stretch, or once any bake has replaced the source bitmap (compared
        // by reference).
        return mAddHeight != 0 || mCacheBitmap != mSrcBitmap;
    }


    public void ondestroy() {
        if (mValueAnimator != null) {
            mValueAnimator.end();
        }
        setImageBitmap(null, true);
    }
}
