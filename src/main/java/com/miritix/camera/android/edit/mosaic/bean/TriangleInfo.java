/*
 * Three corner points plus a fill colour describe one triangle, with helpers that derive its
 * integer bounding box, its centre and its lowest corner. getCenterPoint builds on getRect, so
 * both share the same truncation of float coordinates.
 */
package com.miritix.camera.android.edit.mosaic.bean;

import android.graphics.Rect;

public class TriangleInfo {

    MPoint mPoint1; //A
    MPoint mPoint2;// B
    MPoint mPoint3; // C

    int mColor;


    public TriangleInfo(MPoint point1, MPoint point2, MPoint point3) {
        this.mPoint1 = point1;
        this.mPoint2 = point2;
        this.mPoint3 = point3;
    }

    public MPoint getPoint1() {
        return mPoint1;
    }

    public void setPoint1(MPoint mPoint1) {
        this.mPoint1 = mPoint1;
    }

    public MPoint getPoint2() {
        return mPoint2;
    }

    public void setPoint2(MPoint mPoint2) {
        this.mPoint2 = mPoint2;
    }

    public MPoint getPoint3() {
        return mPoint3;
    }

    public void setPoint3(MPoint mPoint3) {
        this.mPoint3 = mPoint3;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Writes the same field as setColor.
     */
    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public Rect getRect() {

        // The (int) cast truncates toward zero. For example, corners (1.7,2.2), (4.9,0.5) and
        // (3,6.8) give left 1, top 0, right 4 and bottom 6.
        int left = (int) Math.min(Math.min(mPoint1.x, mPoint2.x), mPoint3.x);
        int top = (int) Math.min(Math.min(mPoint1.y, mPoint2.y), mPoint3.y);
        int right = (int) Math.max(Math.max(mPoint1.x, mPoint2.x), mPoint3.x);
        int bottom = (int) Math.max(Math.max(mPoint1.y, mPoint2.y), mPoint3.y);

        return new Rect(left, top, right, bottom);
    }


    /**
     * Returns the corner with the largest y, which on an Android canvas is the lowest one; ties go
     * to the smaller x. For example, with (0,5), (3,5) and (1,2), the first two tie on y and (0,5)
     * wins by x, then beats (1,2).
     */
    public MPoint getBottomLeftPoint() {

        MPoint bottomLeftPoint;

        // 判断两点大小，端点y最大
        if (mPoint1.y > mPoint2.y) {
            bottomLeftPoint = mPoint1;
        } else if (mPoint1.y < mPoint2.y) {
            bottomLeftPoint = mPoint2;
        } else {
            if (mPoint1.x < mPoint2.x) {
                bottomLeftPoint = mPoint1;
            } else {
                bottomLeftPoint = mPoint2;
            }
        }

        if (bottomLeftPoint.y < mPoint3.y) {
            bottomLeftPoint = mPoint3;
        } else if (bottomLeftPoint.y == mPoint3.y) {
            if(bottomLeftPoint.x < mPoint3.x) {
                bottomLeftPoint = bottomLeftPoint;
            } else {
                bottomLeftPoint = mPoint3;
            }
        }

        return bottomLeftPoint;
    }







    public MPoint getCenterPoint() {
        Rect rect = getRect();
        // Integer halving drops the remainder: a rect from 1 to 4 gives centre x 2.
        return new MPoint(rect.left + (rect.right - rect.left) / 2, rect.top + (rect.bottom - rect.top) / 2);
    }


}
