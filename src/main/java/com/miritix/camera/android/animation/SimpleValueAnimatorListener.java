/*
 * Callbacks an animator sends: once at start, once per frame with the progress, and once at the
 * end.
 */
package com.miritix.camera.android.animation;

public interface SimpleValueAnimatorListener {
    void onAnimationStarted();

    void onAnimationUpdated(float scale);

    void onAnimationFinished();
}
