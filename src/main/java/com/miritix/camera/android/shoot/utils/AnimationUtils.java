/*
 * Helpers that start short view animations: an XML view animation with callbacks, a
 * shrink-and-drop press effect, a scale-up pulse, a two-view cross-fade, and rotation of a set of
 * icons between orientation angles. Each call builds and starts its own animator immediately and
 * keeps no state, so callers pass only views, sizes or angles and, where offered, an optional
 * listener.
 */
package com.miritix.camera.android.shoot.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.miritix.camera.android.shoot.common.AnimListener;

import java.util.List;

public class AnimationUtils {

    public static void displayAnim(View view, Context context, int resid, int visibility, final AnimListener listener){
        // Clearing first cancels any animation still running on the view; visibility is set before
        // starting, so a view being shown is drawn during its enter animation.
        view.clearAnimation();
        Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, resid);
        view.setVisibility(visibility);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The listener may be null; the animation then runs without callbacks.
                if (listener != null){
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null){
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void startAnim(boolean isUp, View view, Context mContext) {

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX;
        ObjectAnimator animatorY;
        ObjectAnimator animatorT;
        // Going up shrinks the view to 80% and shifts it 28dp downward, since positive
        // translationY moves down; going down returns it to full size at offset 0. The
        // single-value translation animates from the current value.
        if (isUp) {
            animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.8F);
            animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.8F);
            animatorT = ObjectAnimator.ofFloat(view, "translationY", UIUtils.dip2px(mContext, 28.0F));
        } else {
            animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.8F, 1.0F);
            animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.8F, 1.0F);
            animatorT = ObjectAnimator.ofFloat(view, "translationY", 0F);
        }
        set.setDuration(100L);
        set.setInterpolator(new DecelerateInterpolator());
        // All three properties run together over 100 ms with deceleration.
        set.play(animatorX).with(animatorY).with(animatorT);
        set.start();
    }

    public static void recordBtnLiveAnim(boolean isStart, View view) {

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX;
        ObjectAnimator animatorY;
        // Start grows the view to 1.5 times its size and stop shrinks it back to 1.0, both from
        // fixed start values.
        if (isStart) {
            animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.5F);
            animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.5F);
        } else {
            animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.5F, 1.0F);
            animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.5F, 1.0F);
        }
        set.setDuration(100L);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(animatorX).with(animatorY);
        set.start();
    }

    public static void alphaReplaceAnim(View upView, View downView, AnimListener listener){

        // One-second cross-fade: upView fades out while downView fades in, and only the fade-out
        // reports its end to the listener.
        alphaAnim(upView,1,0,listener);
        alphaAnim(downView,0,1,null);

    }

    private static void alphaAnim(View alphaView,int alphaFrom,int alphaTo, final AnimListener listener){

        // The int bounds widen to float, so callers can only pass whole alpha values such as 0 and
        // 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(alphaView,"alpha",alphaFrom,alphaTo);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null){
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public static void iconRotateAnim(List<View> iconList, int lastDegree, int currentDegree){

        // Remap angles so the icons rotate along the shorter direction
        int rotation_ = currentDegree;
        // Angles are in degrees. For example 0 to 90 turns the icons from 0 to -90, and 90 to 180
        // then starts at -90 and goes to -180; in the remapped cases the start is the negative of
        // lastDegree modulo 360 and the turn is one 90-degree step. Unlisted pairs such as 0 to
        // 180 or 90 to 270 keep both angles as given and turn 180 degrees.
        if (lastDegree == 0){
            if (currentDegree == 90){
                rotation_ = -90;
            } else if (currentDegree == 270){
                rotation_ = 90;
            }
        } else if (lastDegree == 90){
            if (currentDegree == 180){
                lastDegree = -90;
                rotation_ = -180;
            } else if (currentDegree == 0){
                lastDegree = -90;
                rotation_ = 0;
            }
        } else if (lastDegree == 180){
            if (currentDegree == 270){
                lastDegree = -180;
                rotation_ = -270;
            } else if (currentDegree == 90){
                rotation_ = 270;
            }
        } else if (lastDegree == 270){
            if (currentDegree == 0){
                lastDegree = 90;
            } else if (currentDegree == 180){
                lastDegree = 90;
                rotation_ = 180;
            }
        }

        for (View v:iconList){
            // Every icon gets its own 300 ms animator with the same start and end, so all of them
            // turn in step.
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(v,"rotation",lastDegree,rotation_);
            mAnimator.setDuration(300);
            mAnimator.start();
        }


    }
}
