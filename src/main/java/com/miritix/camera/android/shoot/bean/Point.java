/*
 * A mutable screen point with public float coordinates that setPoint overwrites together.
 */
package com.miritix.camera.android.shoot.bean;

/**
 * 屏幕上的点
 */
public class Point
{
    public float x;
    public float y;

    public void setPoint(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
