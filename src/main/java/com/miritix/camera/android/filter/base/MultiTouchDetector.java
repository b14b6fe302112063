/*
 * Turns a stream of MotionEvents into listener calls. One finger produces down, translate or drag,
 * single-touch and up calls. Once a second finger lands, moves are reported as scale and rotation
 * changes measured from the previous move. onTouchEvent keeps the last point, finger distance and
 * finger angle between events, and mMulti chooses which of the two move paths runs. Each gesture
 * must start with ACTION_DOWN, which clears the two-finger mode.
 */
package com.miritix.camera.android.filter.base;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 触摸手势: 单指按下/拖动/抬起, 双指缩放和旋转. 缩放和旋转以相邻两次事件间的变化量报告.
 */
public class MultiTouchDetector {

    public interface TouchEventListener {
        void onActionDown(float x, float y);

        void onActionUp(float x, float y);

        void onActionPointerDown();

        void onActionPointerUp();

        void onDrag(float x, float y);

        /**
         * @param factor distance between the fingers now / at the last event
         */
        boolean onScale(float factor);

        /**
         * @param degree turn of the line between the fingers since the last event, about (cx, cy)
         */
        boolean onRotation(float degree, float cx, float cy);

        void onMultiScale(float scale, float cx, float cy, PointF center);

        void onMultiRotate(float degree, MotionEvent ev);

        void onSingleTouch(float x, float y, float xlast, float ylast);

        boolean onTranslate(float dx, float dy, MotionEvent ev);
    }

    private final TouchEventListener mListener;
    private float mLastX;
    private float mLastY;
    private float mLastDistance;
    private float mLastAngle;
    /**
     * Set when exactly two pointers are down, and cleared only on ACTION_DOWN, ACTION_UP or
     * ACTION_CANCEL. After one of two fingers lifts it stays set, so moves of the remaining finger
     * are ignored.
     */
    private boolean mMulti;

    public MultiTouchDetector(TouchEventListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMulti = false;
                mLastX = event.getX();
                mLastY = event.getY();
                mListener.onActionDown(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger does not reset the baseline, and moves keep using pointers 0 and
                // 1.
                if (event.getPointerCount() == 2) {
                    mMulti = true;
                    mLastDistance = distance(event);
                    mLastAngle = angle(event);
                    mListener.onActionPointerDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMulti && event.getPointerCount() >= 2) {
                    float cx = (event.getX(0) + event.getX(1)) / 2;
                    float cy = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    float angle = angle(event);
                    // Scaling is skipped when the fingers started on the same spot, which would
                    // divide by zero. For example, 150 px now over 100 px before gives a factor of
                    // 1.5.
                    if (mLastDistance > 0) {
                        float scale = distance / mLastDistance;
                        mListener.onScale(scale);
                        mListener.onMultiScale(scale, cx, cy, new PointF(cx, cy));
                    }
                    // Angles come from atan2 in degrees, so 30 now and 20 before reports a 10
                    // degree turn. The return values of onScale and onRotation are not used.
                    float degree = angle - mLastAngle;
                    mListener.onRotation(degree, cx, cy);
                    mListener.onMultiRotate(degree, event);
                    mLastDistance = distance;
                    mLastAngle = angle;
                } else if (!mMulti) {
                    float x = event.getX();
                    float y = event.getY();
                    // onDrag runs only when onTranslate returns false, so a listener that handles
                    // the translation itself suppresses it. onSingleTouch always gets both the new
                    // and the last point.
                    if (!mListener.onTranslate(x - mLastX, y - mLastY, event)) {
                        mListener.onDrag(x, y);
                    }
                    mListener.onSingleTouch(x, y, mLastX, mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mListener.onActionPointerUp();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMulti = false;
                mListener.onActionUp(event.getX(), event.getY());
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Direction from pointer 0 to pointer 1 in degrees, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
