/*
 * Animation helpers for the ad icons. Both start methods build an endlessly repeating animator and
 * store it in the shared animator field, the handle used to end it; starting another replaces that
 * reference and does not end the previous animator.
 */
package com.bravavik.android.base.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
    /**
     * The running icon animation, ended when a new ad is requested.
     */
    public static Animator animator;
    /**
     * Set while a wall icon plays its full-screen animation.
     */
    public static boolean fullScreenMode = false;

    /**
     * Stops both view animations and any ViewPropertyAnimator on the view; null is ignored.
     */
    public static void clearAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
            view.animate().cancel();
        }
    }

    public static void release(ImageView view) {
        if (view != null) {
            // Dropping the drawable lets its bitmap be freed once nothing else holds it.
            view.setImageDrawable(null);
        }
    }

    /**
     * Pulses the view around the given pivot, scaling between scale and 1, until ended.
     */
    public static void startScaleAnimation(View view, float scale, float pivotX, float pivotY) {
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        AnimatorSet set = new AnimatorSet();
        // Each axis goes from the given scale back to 1 in 800 ms, then reverse repeat grows it
        // again, so it swings between scale and 1 endlessly.
        set.playTogether(repeat(ObjectAnimator.ofFloat(view, "scaleX", scale, 1f)),
                repeat(ObjectAnimator.ofFloat(view, "scaleY", scale, 1f)));
        set.setDuration(800);
        animator = set;
        set.start();
    }

    /**
     * Shakes the icon after startDelay ms, until ended.
     */
    public static void startIconAnimation(View view, int startDelay, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        // One pass rotates through 0, -12, 12 and 0 degrees in 600 ms, and reverse repeat then
        // plays it backwards.
        ObjectAnimator shake = repeat(ObjectAnimator.ofFloat(view, "rotation", 0f, -12f, 12f, 0f));
        shake.setDuration(600);
        // The delay applies only before the first run, not between repeats.
        shake.setStartDelay(startDelay);
        if (listener != null) {
            shake.addListener(listener);
        }
        animator = shake;
        shake.start();
    }

    private static ObjectAnimator repeat(ObjectAnimator animator) {
        // An infinite count keeps the animator running until end or cancel is called on it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }
}
