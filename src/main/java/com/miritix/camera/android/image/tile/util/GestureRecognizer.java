/*
 * Feeds each touch event to three detectors in turn and forwards their callbacks to one Listener.
 * A GestureDetector handles taps, scrolls and flings, a ScaleGestureDetector handles pinches, and
 * a DownUpDetector handles the start and end of the gesture. Most callbacks are reduced to
 * coordinates or deltas first, and the Listener's boolean answers go back to the detectors.
 * Because all three see the same stream, scale callbacks can arrive after the DownUpDetector has
 * already reported up for a second finger.
 */
package com.miritix.camera.android.image.tile.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into taps, scrolls, flings and pinch scaling for the tile viewer.
 */
public class GestureRecognizer {
    public interface Listener {
        boolean onSingleTapUp(float x, float y);

        boolean onSingleTapComfirm(float x, float y);

        boolean onDoubleTap(float x, float y);

        boolean onScroll(float dx, float dy, float totalX, float totalY);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onScaleBegin(float focusX, float focusY);

        boolean onScale(float focusX, float focusY, float scale);

        void onScaleEnd();

        void onDown(float x, float y);

        void onUp();
    }

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final DownUpDetector mDownUpDetector;
    private final Listener mListener;

    public GestureRecognizer(Context context, Listener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new MyGestureListener(),
                null, true /* ignoreMultitouch */);
        mScaleDetector = new ScaleGestureDetector(context, new MyScaleListener());
        mDownUpDetector = new DownUpDetector(new MyDownUpListener());
    }

    public void onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mDownUpDetector.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Fires on every tap release, before it is known whether a double tap follows.
            // onSingleTapConfirmed fires only once a double tap is ruled out.
            return mListener.onSingleTapUp(e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mListener.onSingleTapComfirm(e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mListener.onDoubleTap(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(
                MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dx and dy are the distance since the previous scroll event, measured as previous
            // minus current. The totals run from the first down as e2 minus e1: a down at
            // (100,200) and a current point of (130,180) give 30 and -20. A null e1 gives totals
            // of 0.
            return mListener.onScroll(
                    dx, dy, e1 == null ? 0 : e2.getX() - e1.getX(), e1 == null ? 0 : e2.getY() - e1.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Unlike the other callbacks, this one passes the raw events through unchanged.
            return mListener.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private class MyScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return mListener.onScaleBegin(
                    detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the ratio to the previous scale event, not to the start of the
            // pinch, so the listener must multiply the factors together to get the total scale.
            return mListener.onScale(detector.getFocusX(),
                    detector.getFocusY(), detector.getScaleFactor());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mListener.onScaleEnd();
        }
    }

    private class MyDownUpListener implements DownUpDetector.DownUpListener {
        @Override
        public void onDown(MotionEvent e) {
            // Only the first finger's position reaches the listener, and onUp drops its event.
            mListener.onDown(e.getX(), e.getY());
        }

        @Override
        public void onUp(MotionEvent e) {
            mListener.onUp();
        }
    }
}
