/*
 * Emulates a 0-to-1 animation with a Runnable reposted on a main-looper Handler, so every callback
 * runs on the main thread. startAnimation records the start time and posts the first frame. Each
 * frame derives progress from elapsed uptime, passes it through the interpolator to the listener,
 * and then either reposts itself or reports the end. Because progress comes from the clock rather
 * than from a frame count, late frames do not stretch the animation.
 */
package com.miritix.camera.android.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * API 14 以下没有 ValueAnimator：用 Handler 每帧(约 60fps)推进
 */
public class ValueAnimatorV8 implements SimpleValueAnimator {
    /**
     * Delay between frames, about 60 per second; it is added after each frame's work, so the real
     * interval is a little longer.
     */
    private static final int FRAME_MILLIS = 16;

    private final Interpolator interpolator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleValueAnimatorListener animatorListener;
    private long startTime;
    private long duration;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Linear progress, capped at 1. Example: with duration 300 and 160 ms elapsed,
            // progress is 0.533 before interpolation. A zero or negative duration jumps straight
            // to 1, giving one update and then finish.
            float fraction = duration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
            if (animatorListener != null) {
                animatorListener.onAnimationUpdated(interpolator.getInterpolation(fraction));
            }
            // The last frame always reports progress 1 before onAnimationFinished, even when the
            // clock has passed the duration.
            if (fraction < 1f) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else {
                if (animatorListener != null) {
                    animatorListener.onAnimationFinished();
                }
            }
        }
    };

    public ValueAnimatorV8(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void startAnimation(long duration) {
        this.duration = duration;
        startTime = SystemClock.uptimeMillis();
        if (animatorListener != null) {
            animatorListener.onAnimationStarted();
        }
        // Removing any pending frame first keeps a restart from running two frame chains at once.
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    public void cancelAnimation() {
        // Only stops further frames: unlike ValueAnimatorV14, no onAnimationFinished is sent after
        // a cancel.
        handler.removeCallbacks(frame);
    }

    @Override
    public void addAnimatorListener(SimpleValueAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
