/*
 * Tracks a single down state from raw touch events and reports only its changes, so onDown and
 * onUp always alternate.
 */
package com.miritix.camera.android.image.tile.util;

import android.view.MotionEvent;

/**
 * Reports the first finger down and the last finger up of a gesture.
 */
public class DownUpDetector {
    public interface DownUpListener {
        void onDown(MotionEvent e);

        void onUp(MotionEvent e);
    }

    private boolean mStillDown;
    private DownUpListener mListener;

    public DownUpDetector(DownUpListener listener) {
        mListener = listener;
    }

    private void setState(boolean down, MotionEvent e) {
        // Events that repeat the current state are dropped. For example, after a POINTER_DOWN has
        // already reported up, the final UP is ignored until the next DOWN.
        if (down == mStillDown) return;
        mStillDown = down;
        if (down) {
            mListener.onDown(e);
        } else {
            mListener.onUp(e);
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits from multi-touch action codes.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setState(true, ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:  // Multitouch event - abort.
                setState(false, ev);
                break;
        }
    }

    public boolean isDown() {
        return mStillDown;
    }
}
