/*
 * Sends raw touch events to three detectors, chosen by pointer count, and turns their callbacks
 * into the coordinate-based Listener calls. Single-pointer events feed Android's GestureDetector
 * (taps, double taps, scrolls, flings, long presses) and DownUpDetector (press and release).
 * Two-pointer events feed ScaleRotationRecognizer for pinch and twist. The owning view must pass
 * each MotionEvent to onTouchEvent in order. The three inner listener classes only forward to the
 * shared mListener, passing x/y floats instead of MotionEvents, except for onFling.
 */
package com.miritix.camera.android.collage.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.miritix.camera.android.edit.util.ScaleRotationRecognizer;
import com.miritix.camera.android.image.tile.util.DownUpDetector;

public class CollageGestureRecognizer {
    @SuppressWarnings("unused")
    private static final String TAG = "CollageGestureRecognizer";

    public interface Listener {
        boolean onSingleTapUp(float x, float y);

        boolean onDoubleTap(float x, float y);

        void onDown(float x, float y);

        void onUp(float x, float y);

        /**
         * 缩放
         */
        boolean onScale(float focusX, float focusY, float scale);

        /**
         * 旋转
         * 
         * @param rotation 旋转角度
         */
        boolean onRotation(float rotation);

        /**
         * 滑动事件
         * 
         * @param x 当前触摸点x坐标
         * @param y 当前触摸点y坐标
         * @param distanceX 当次事件距离上一次事件的位移x
         * @param distanceY 当次事件距离上一次事件的位移y
         * @param offsetX 到down为止的位移x
         * @param offsetY 到down为止的位移y
         */
        boolean onScroll(float x, float y, float distanceX, float distanceY, float offsetX, float offsetY);

        /**
         * 甩手事件
         */
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * 单击事件
         */
        boolean onSingleTapConfirmed(float x, float y);

        /**
         * 长按事件
         */
        void onLongPress(float x, float y);
    }

    private final GestureDetector mGestureDetector;

    private final ScaleRotationRecognizer mScaleRotationRecognizer;
    private final Listener mListener;
    private final DownUpDetector mDownUpDetector;

    public CollageGestureRecognizer(Context context, Listener listener) {
        mListener = listener;
        // With a null handler, GestureDetector posts its timed callbacks, such as long press and
        // single-tap confirmation, on the calling thread's looper.
        mGestureDetector = new GestureDetector(context, new MyGestureListener(), null, true);
        mScaleRotationRecognizer = new ScaleRotationRecognizer(context, new MyScaleRotationListener());
        mDownUpDetector = new DownUpDetector(new MyDownUpListener());
    }

    /**
     * Events with three or more pointers reach no detector. A one-pointer UP or CANCEL also goes
     * to the scale/rotation recognizer: after a pinch, the last finger lifts with a pointer count
     * of 1, and no other one-pointer event reaches that recognizer, so this is how it sees the
     * gesture end.
     */
    public void onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        if (count == 1) {
            mGestureDetector.onTouchEvent(event);
            mDownUpDetector.onTouchEvent(event);

            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mScaleRotationRecognizer.onTouchEvent(event);
            }
        } else if (count == 2) {
            mScaleRotationRecognizer.onTouchEvent(event);
        }
    }

    /**
     * Follows only single-pointer events, because two-pointer events never reach DownUpDetector.
     */
    public boolean isDown() {
        return mDownUpDetector.isDown();
    }

    private class MyScaleRotationListener
            implements ScaleRotationRecognizer.IScaleRotateListener {

        @Override
        public boolean onScaleChanged(float focusX, float focusY, float scale) {
            return mListener.onScale(focusX, focusY, scale);
        }

        @Override
        public void onRotateChanged(float rotation) {
            // The Listener's boolean result is dropped because onRotateChanged returns void.
            mListener.onRotation(rotation);
        }

    }

    private class MyDownUpListener implements DownUpDetector.DownUpListener {
        @Override
        public void onDown(MotionEvent e) {
            mListener.onDown(e.getX(), e.getY());
        }

        @Override
        public void onUp(MotionEvent e) {
            mListener.onUp(e.getX(), e.getY());
        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mListener.onSingleTapUp(e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mListener.onDoubleTap(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // GestureDetector gives distanceX/Y as the previous position minus the current one
            // since the last scroll callback. The offsets are the current position minus the down
            // event e1. For example, down at (10,10) and now at (40,25) gives an offset of
            // (30,15).
            return mListener.onScroll(e2.getX(), e2.getY(), distanceX, distanceY, e2.getX() - e1.getX(),
                    e2.getY() - e1.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return mListener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mListener.onSingleTapConfirmed(e.getX(), e.getY());
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mListener.onLongPress(e.getX(), e.getY());
        }

    }
}
