/*
 * Wraps an Android Scroller to drive scroll, fling and scale animations, with mMode recording
 * which one is running. For scroll and fling, getNextValue returns the movement since the previous
 * call and then moves mLastPositionPoint up to the Scroller's current position. Scale animations
 * reuse the Scroller's x axis as a fixed-point scale multiplied by SCALE_MAX, and getNextValue
 * turns it back into a float scale put in both x and y. Callers start an animation, then poll
 * getNextValue each frame until it returns null; abortAnimation jumps to the end value instead.
 * The returned Point is the shared mPoint, overwritten on each call.
 */
package com.miritix.camera.android.image.tile.view;

import android.content.Context;
import android.widget.Scroller;

public class AnimationHelper {
    private static final float DECELERATE_VALUE = 3f;

    public static final int MODE_NONE = 0;
    public static final int MODE_SCROLL = 1;
    public static final int MODE_FLING = 2;
    public static final int MODE_SCALE = 3;

    /**
     * Fixed-point factor for scale animations: a scale of 1.5 becomes 150000 Scroller units,
     * keeping five decimal places.
     */
    public static final int SCALE_MAX = 100000;

    private int mMode = MODE_NONE;
    private Scroller mScroller;
    /**
     * Reused result object; every getNextValue or abortAnimation call overwrites and returns it.
     */
    public Point mPoint;
    /**
     * Last Scroller position already reported for scroll or fling, or the start scale times
     * SCALE_MAX for scale.
     */
    public Point mLastPositionPoint;
    /**
     * Target scale of the current scale animation, returned when it ends or is aborted.
     */
    public Point mScalePoint;

    public class Point {
        float x;
        float y;
        float foucusX;
        float foucusY;

        public float getCurrentScaleX() {
            return x;
        }

        public float getCurrentScaleY() {
            return y;
        }

        /**
         * Same as the outer scroll but with an explicit duration; it sets the outer mode and last
         * position, not this Point's fields.
         */
        public void scroll(int startX, int startY, int dx, int dy, int duration) {
            mMode = MODE_SCROLL;
            mScroller.startScroll(startX, startY, dx, dy, duration);
            mLastPositionPoint.x = mScroller.getStartX();
            mLastPositionPoint.y = mScroller.getStartY();
        }

        public float getDx() {
            return x;
        }

        public float getDy() {
            return y;
        }

        public float getFoucusX() {
            return foucusX;
        }

        public float getFoucusY() {
            return foucusY;
        }
    }

    public AnimationHelper(Context context) {
        mScroller = new Scroller(context);
        mPoint = new Point();
        mLastPositionPoint = new Point();
        mScalePoint = new Point();
    }

    public void foreFinish() {
        mScroller.forceFinished(true);
        mMode = MODE_NONE;
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Stops the Scroller at its final position and returns the value that reaches the end at once:
     * the target scale, or the remaining scroll or fling delta; null when no animation is running.
     */
    public Point abortAnimation() {
        mScroller.abortAnimation();
        if (mMode == MODE_SCALE) {
            mPoint.x = mScalePoint.x;
            // Scale is uniform, so y mirrors x.
            mPoint.y = mPoint.x;
            mMode = MODE_NONE;
            return mPoint;
        }
        if (mMode == MODE_FLING || mMode == MODE_SCROLL) {
            mPoint.x = mScroller.getCurrX() - mLastPositionPoint.x;
            mPoint.y = mScroller.getCurrY() - mLastPositionPoint.y;
            mLastPositionPoint.x = mScroller.getCurrX();
            mLastPositionPoint.y = mScroller.getCurrY();
            mMode = MODE_NONE;
            return mPoint;
        }
        return null;
    }

    public Point getNextValue() {
        // computeScrollOffset returns false once the Scroller has finished, so polling ends with
        // null.
        if (mScroller.computeScrollOffset()) {
            if (mMode == MODE_SCALE) {
                int currx = mScroller.getCurrX();
                int finalx = mScroller.getFinalX();
                // On the last step use the exact float target, avoiding rounding from the
                // fixed-point conversion.
                if (currx == finalx) {
                    mPoint.x = mScalePoint.x;
                    mPoint.y = mPoint.x;
                } else {
                    // Scroller x runs from 0 to the scale difference, so adding the stored start
                    // and dividing gives the absolute scale; e.g. start 1.0 is 100000, current x
                    // 25000 gives 1.25.
                    mPoint.x = (((currx * 1.0f) + mLastPositionPoint.x)) / SCALE_MAX;
                    mPoint.y = mPoint.x;
                }

                return mPoint;
            } else if (mMode == MODE_FLING || mMode == MODE_SCROLL) {
                // Delta since the previous frame; storing the current position afterwards makes
                // the next call report only new movement.
                mPoint.x = mScroller.getCurrX() - mLastPositionPoint.x;
                mPoint.y = mScroller.getCurrY() - mLastPositionPoint.y;
                mLastPositionPoint.x = mScroller.getCurrX();
                mLastPositionPoint.y = mScroller.getCurrY();
                return mPoint;
            }
        }
        return null;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY) {
        mMode = MODE_FLING;
        // Recorded so the first delta is measured from the fling's start.
        mLastPositionPoint.x = startX;
        mLastPositionPoint.y = startY;
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void scale(float foucusX, float foucusY, float startScale, float endScale) {
        mMode = MODE_SCALE;
        // The scroll runs on x from 0 to (end - start) * SCALE_MAX; e.g. 1.0 to 2.0 scrolls 100000
        // units, while the start is kept here to rebuild the absolute scale.
        mLastPositionPoint.x = Math.round(startScale * SCALE_MAX);
        mLastPositionPoint.y = 0;
        mPoint.foucusX = foucusX;
        mPoint.foucusY = foucusY;
        mScalePoint.x = endScale;
        mScalePoint.y = endScale;
        mScroller.startScroll(0, 0, Math.round((endScale - startScale) * SCALE_MAX), 0);
    }

    /**
     * Same as the other scale overload but with an explicit Scroller duration in milliseconds.
     */
    public void scale(float foucusX, float foucusY, float startScale, float endScale, int duration) {
        mMode = MODE_SCALE;
        mLastPositionPoint.x = Math.round(startScale * SCALE_MAX);
        mLastPositionPoint.y = 0;
        mPoint.foucusX = foucusX;
        mPoint.foucusY = foucusY;
        mScalePoint.x = endScale;
        mScalePoint.y = endScale;
        mScroller.startScroll(0, 0, Math.round((endScale - startScale) * SCALE_MAX), 0, duration);

    }

    /**
     * Uses the Scroller's default duration; the start position is read back to serve as the base
     * for deltas.
     */
    public void scroll(int startX, int startY, int dx, int dy) {
        mMode = MODE_SCROLL;
        mScroller.startScroll(startX, startY, dx, dy);
        mLastPositionPoint.x = mScroller.getStartX();
        mLastPositionPoint.y = mScroller.getStartY();
    }
}
