/*
 * Common contract for ValueAnimatorV14 and ValueAnimatorV8, so callers start, cancel and observe
 * either one the same way.
 */
package com.miritix.camera.android.animation;

/**
 * 0→1 的简单数值动画(裁剪框动画用)
 */
public interface SimpleValueAnimator {
    void startAnimation(long duration);

    void cancelAnimation();

    void addAnimatorListener(SimpleValueAnimatorListener animatorListener);
}
