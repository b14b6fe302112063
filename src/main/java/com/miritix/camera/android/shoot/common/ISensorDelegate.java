/*
 * A single callback that passes a new orientation value as an int.
 */
package com.miritix.camera.android.shoot.common;

/**
 * 重力传感器方向
 */

public interface ISensorDelegate
{
    void onSensorChanged(int oritation);
}
