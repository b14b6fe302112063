/*
 * A callback pair for the start and end of an animation; neither method takes arguments.
 */
package com.miritix.camera.android.shoot.common;

public interface AnimListener
{
    void onAnimationStart();

    void onAnimationEnd();
}
