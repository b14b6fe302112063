/*
 * Mutable float x/y pair. clone builds a new point with the same coordinates, so later edits to
 * one don't touch the other.
 */
package com.miritix.camera.android.edit.mosaic.bean;

public class MPoint {

    public float x;
    public float y;

    public MPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public MPoint clone() {
        MPoint mPoint = new MPoint(x, y);
        return mPoint;
    }

    @Override
    public String toString() {
        return "MPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
