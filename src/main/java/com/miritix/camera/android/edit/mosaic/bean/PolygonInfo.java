/*
 * Read-only value object. The constructor takes the radius first, then centre x and y, then the
 * colour, and the getters return them unchanged; nothing is validated, so a negative radius passes
 * through as given.
 */
package com.miritix.camera.android.edit.mosaic.bean;

/**
 * Centre, radius and fill colour of one polygon cell (hexagon, rhombus or figure).
 */
public class PolygonInfo {

    private int mRadius;
    private int mCenterX;
    private int mCenterY;
    private int mColor;

    public PolygonInfo(int radius, int centerX, int centerY, int color) {
        mRadius = radius;
        mCenterX = centerX;
        mCenterY = centerY;
        mColor = color;
    }

    public int getRadius() {
        return mRadius;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public int getColor() {
        return mColor;
    }
}
