/*
 * Geometry helpers for rotating and cropping images. They find the angle at a triangle vertex,
 * classify a point by sign into regions 1–4, and compute the zoom that keeps a rotated rectangle
 * filled. They also measure a line's angle from the x axis, take the bounding box of four rotated
 * corners, and round a float rectangle to ints. Each method is static and independent, with no
 * shared state.
 */
package com.miritix.camera.android.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class MathUtil {

    /**
     * 根据三条边求角度
     */
    public static double getDegree(float x1, float y1, float x2, float y2, float x3, float y3) {
        // l1 is the side opposite (x1,y1), so the law of cosines below gives the angle at that
        // vertex; if any two points coincide, a divisor becomes zero and the result is NaN.
        double l1 = Math.sqrt((x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2));
        double l2 = Math.sqrt((x3 - x1) * (x3 - x1) + (y3 - y1) * (y3 - y1));
        double l3 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        double cosA = (l2 * l2 + l3 * l3 - l1 * l1) / (2 * l2 * l3);
        // Rounding can push cosA slightly past ±1, where acos would return NaN.
        cosA = Math.max(Math.min(cosA, 1), -1);
        double radianA = Math.acos(cosA);
        return Math.toDegrees(radianA);
    }

    /**
     * 判断点在一个象限
     */
    public static int getLocation(float x, float y) {
        // Points on an axis go to one neighbouring region by the mixed strict and non-strict
        // tests; only the origin returns 0.
        if (x > 0 && y <= 0) {
            return 1;
        } else if (x <= 0 && y < 0) {
            return 2;
        } else if (x < 0 && y >= 0) {
            return 3;
        } else if (x >= 0 && y > 0) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * 长宽为x,y的矩形，旋转指定角度之后，为了撑满原来的空间需要的放大比例。
     */
    public static float getCurrentScale(float degree, float w, float h) {
        if (w <= h) {
            // Example: w=h=1 and degree 0 give radian 45°, hypotenuse √2, √2·cos45°=1, so scale 1;
            // at 45° radian is 0 and scale is √2≈1.414.
            double radian = Math.atan(h / w) - Math.toRadians((Math
                    .abs(degree)));
            double hypotenuse = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
            return (float) (hypotenuse * Math.cos(radian)) / w;
        } else {
            // Mirrors the first branch with the angle measured from the other side, and divides by
            // the shorter side h.
            double radian = Math.toRadians(90) - Math.atan(h / w) - Math.toRadians((Math
                    .abs(degree)));
            double hypotenuse = Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));

            return (float) (hypotenuse * Math.cos(radian)) / h;
        }
    }

    /**
     * 根据x轴，计算某条线在不同象限展现的角度值。
     */
    public static double getDegreeFromX(Line line, int location) {
        double degree = 0;
        if (line.isVertical() || line.isHrizontal()) {
            if (location == 1) {
                degree = 0;
            } else if (location == 2) {
                degree = 90;
            } else if (location == 3) {
                degree = 180;
            } else if (location == 4) {
                degree = 270;
            }

        } else {
            // abs folds the slope angle into 0–90; for example a getK() of 1 gives 45, then 135,
            // 225 or 315 for locations 2, 3 and 4.
            degree = Math.abs(Math.toDegrees(Math.atan(line.getK())));
            if (location == 2) {
                degree = 180 - degree;
            } else if (location == 3) {
                degree = degree + 180;
            } else if (location == 4) {
                degree = 360 - degree;
            }
        }
        return degree;
    }

    /**
     * 一个矩形点根据角度旋转后，只取左上，右上，左下，右下四个点。
     */
    public static RectF point2RectF(float[] lt, float[] rt, float[] lb, float[] rb) {
        RectF rectF = new RectF();
        // Starts as a zero-size rect at lt so the unions grow it to exactly the four points'
        // bounding box.
        rectF.set(lt[0], lt[1], lt[0], lt[1]);
        rectF.union(rt[0], rt[1]);
        rectF.union(lb[0], lb[1]);
        rectF.union(rb[0], rb[1]);
        return rectF;
    }

    public static void convertToRect(@NonNull Rect rect, RectF src) {
        // Each edge is rounded on its own, so the int width can differ by one from the rounded
        // float width.
        rect.set(Math.round(src.left), Math.round(src.top), Math.round(src.right), Math
                .round(src.bottom));
    }

    public static float getTwoPointLength(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
}
