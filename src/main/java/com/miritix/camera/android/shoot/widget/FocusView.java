/*
 * Draws a circular focus ring where the user taps and reports taps, focus regions and pinch
 * gestures to a FocusListener. Touches reach onTouchEvent, which feeds both a GestureDetector and
 * a ScaleGestureDetector. A single tap that the listener does not claim goes to onActionDown,
 * which starts a Rebound spring animation and sends a fixed-size focus Rect. Each spring update
 * resizes and rebuilds the shared mPath and redraws. Once the spring reaches its end value, a
 * delayed runnable clears mFocusing so onDraw stops painting the ring.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.miritix.camera.android.shoot.utils.UIUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * <p>聚焦对焦View</p>
 */
public class FocusView extends View implements View.OnTouchListener {

    private static final int SROUNDCORNER = 10;
    /**
     * Spring end value: the ring settles at 1.2 times mSideLength, e.g. 270 px when mSideLength is
     * 225.
     */
    private static final float SENDVALUE = 1.2f;

    /**
     * Base ring size in dp; init multiplies it by display density, so 75 at density 3 gives
     * mSideLength 225 px.
     */
    public static final int SSIDELENGTH = 75;
    private int mSideLength;
    /**
     * Diameter used by buildPath, rewritten on each spring update as value * mSideLength;
     * mSideLength itself stays fixed and sizes the reported focus Rect.
     */
    private int mSideLengthOnDraw;

    private Paint mPathPaint;
    private Path mPath;

    private SpringSystem mSprintSystem;
    private Spring mSpring;

    /**
     * A tap starts focusing only if its y lies strictly between these bounds: 30 dp from the top,
     * and screen height minus 30 dp.
     */
    private int mTopArea;
    private int mBottomArea;

    private FocusListener mFocusListener;
    private GestureDetector gestureDetector;

    /**
     * Gates onDraw: set by startDrawFocus, cleared by hidenFocus.
     */
    private boolean mFocusing = false;

    private ScaleGestureDetector scaleGestureDetector;


    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 对焦监听器
     */
    public interface FocusListener {
        /**
         * 对焦变化
         *
         * @param surfaceFrame       SurfaceFrame
         */
        public void onFocusChanged(Rect surfaceFrame, boolean isFocusLockEnabled);

        /**
         * 触摸屏幕
         */
        public void onTouch();

        /**
         * 单击
         */
        public boolean onSingleTapUp();

        /**
         * 缩放手势变化
         */
        public void onScale(ScaleGestureDetector detector);
    }

    private void init() {
        mSideLength = (int) (SSIDELENGTH * getContext().getResources()
                .getDisplayMetrics().density);

        mSideLengthOnDraw = mSideLength;
        mSprintSystem = SpringSystem.create();
        mPathPaint = new Paint();
        mPathPaint.setColor(Color.WHITE);
        mPathPaint.setStrokeWidth(DimensUtil.dip2px(getContext(), 1));
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setAntiAlias(true);


        mTopArea = UIUtils.dip2px(getContext(), 30);
        mBottomArea = UIUtils.screenHeight(getContext()) - UIUtils.dip2px(getContext(), 30);

        gestureDetector = new GestureDetector(new MyGestureDetector());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new MyScaleGestureDetector());
        setFocusEnable(true);
        // Being clickable makes super.onTouchEvent return true, so the view keeps receiving the
        // rest of each gesture after the down event.
        setClickable(true);
        setOnTouchListener(this);
    }

    /**
     * Checked on each tap in onSingleTapUp; when false, taps still notify onTouch but draw and
     * report no focus.
     */
    private boolean mFocusEnable=true;

    public void setFocusEnable(boolean enable) {
        this.mFocusEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; only the super call's result decides whether the view
        // consumes it.
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false lets the framework go on to onTouchEvent, where the detectors run.
        return false;
    }

    /**
     * 注册对焦监听
     *
     * @param l 监听器
     */
    public void setOnFocusChangeListener(FocusListener l) {
        this.mFocusListener = l;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusing) {
            drawFocusArea(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 构建对焦路径
     *
     * @param x x坐标
     * @param y y坐标
     */
    private Path buildPath(int x, int y) {
        // Half the current diameter, so the oval is a circle centred on (x, y); e.g. diameter 180
        // at (500, 800) spans x 410..590 and y 710..890.
        int offset = mSideLengthOnDraw / 2;
        if (mPath == null) {
            mPath = new Path();
        }
        // mPath is reused across updates, so it is reset before the new circle is added.
        mPath.reset();
        RectF oval = new RectF(x - offset, y - offset, x + offset, y + offset);
        mPath.addOval(oval, Path.Direction.CW);
        return mPath;
    }

    /**
     * 画聚焦区域
     */
    private void drawFocusArea(Canvas canvas) {
        canvas.drawPath(mPath, mPathPaint);
    }

    public void startDrawFocus(final int pointX, final int pointY) {
        mFocusing = true;
        // A second tap destroys the running spring so that only one listener drives mPath at a
        // time.
        if (mSpring != null) {
            mSpring.destroy();
            mSpring = null;
        }
        mSpring = mSprintSystem.createSpring();
        mSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                double value = spring.getCurrentValue();
                // When the current value equals the end value, the ring stops resizing and hiding
                // is scheduled 600 ms later; any other value resizes the ring, e.g. 0.5 with
                // mSideLength 225 gives 112.
                if (SENDVALUE == value) {
                    postDelayed(mHideRunnable, 600);
                } else {
                    mSideLengthOnDraw = (int) (value * mSideLength);
                    mPath = buildPath(pointX, pointY);//更新Path
                    invalidate();
                }
            }
        });
        // Setting the end value starts the animation toward 1.2.
        mSpring.setEndValue(SENDVALUE);
        // Cancels a hide still pending from an earlier tap, so the new ring is not cleared early.
        removeCallbacks(mHideRunnable);
    }

    private Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            hidenFocus();
        }
    };

    public void hidenFocus() {
        // Only the flag changes; mPath keeps its last circle until the next startDrawFocus.
        mFocusing = false;
        invalidate();
    }

    private class MyGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // The listener can claim the tap by returning true, which skips both onTouch and
            // focusing.
            boolean intercept = false;
            if (mFocusListener != null) {
                intercept = mFocusListener.onSingleTapUp();
            }
            if (!intercept) {
                notifyOnTouch();
                if (mFocusEnable) {
                    onActionDown(event);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    }

    private void onActionDown(MotionEvent event) {
        int mY = (int) event.getY();
        int mX = (int) event.getX();
        // Taps inside the top or bottom 30 dp band are ignored; both bounds are exclusive.
        if (mY > mTopArea && mY < mBottomArea) {
            startDrawFocus(mX, mY);
            // Tapped focus always reports true as isAutoFocus.
            notifyFocusChange((int) event.getX(), (int) event.getY(), true);
        }
    }

    public void notifyFocusChange(int x, int y, boolean isAutoFocus) {
        if (mFocusListener != null) {
            // The Rect uses the fixed mSideLength, not the animated size, and is not clipped to
            // the view: mSideLength 225 at (500, 800) gives (388, 688, 612, 912).
            int offset = mSideLength / 2;
            Rect rect = new Rect(x - offset, y - offset, x + offset, y + offset);
            mFocusListener.onFocusChanged(rect, isAutoFocus);
        }
    }


    private class MyScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mFocusListener != null) {
                mFocusListener.onScale(detector);
            }
            // The simple listener returns false, so the detector keeps measuring getScaleFactor
            // from the start of the pinch rather than from the previous callback.
            return super.onScale(detector);
        }

    }

    private void notifyOnTouch() {
        if (mFocusListener != null) {
            mFocusListener.onTouch();
        }
    }



}
