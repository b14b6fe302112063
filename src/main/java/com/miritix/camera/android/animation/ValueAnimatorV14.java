/*
 * Drives a platform ValueAnimator from 0 to 1 and relays its start, end and per-frame updates to
 * one SimpleValueAnimatorListener. The constructor registers this object as both lifecycle and
 * update listener, so each relay reads the listener field when the callback fires. A listener set
 * after start still receives the later frames, and setting a new one replaces the old.
 */
package com.miritix.camera.android.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * 基于 ValueAnimator 的实现(API 14 起)
 */
public class ValueAnimatorV14 implements SimpleValueAnimator, Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    private SimpleValueAnimatorListener animatorListener;

    public ValueAnimatorV14(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void startAnimation(long duration) {
        // A negative duration leaves the animator's current duration in place: the last value set,
        // or the platform default if none was ever set.
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        animator.start();
    }

    @Override
    public void cancelAnimation() {
        // ValueAnimator.cancel on a running animation also calls onAnimationEnd after
        // onAnimationCancel, so the listener still receives onAnimationFinished.
        animator.cancel();
    }

    @Override
    public void addAnimatorListener(SimpleValueAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animatorListener != null) {
            animatorListener.onAnimationStarted();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animatorListener != null) {
            animatorListener.onAnimationFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animatorListener != null) {
            // getAnimatedFraction is this frame's fraction after the interpolator, so an
            // overshooting interpolator can report values outside 0 to 1.
            animatorListener.onAnimationUpdated(animation.getAnimatedFraction());
        }
    }
}
