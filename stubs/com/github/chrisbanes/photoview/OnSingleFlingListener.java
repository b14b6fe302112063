// Stand-in for PhotoView's (com.github.chrisbanes:PhotoView, not served) fling listener, told of a one-finger fling
// while the image is not zoomed in.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
