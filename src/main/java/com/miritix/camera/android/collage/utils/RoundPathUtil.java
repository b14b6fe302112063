/*
 * Builds Paths for a collage block's polygon, either with sharp vertices or with a cubic curve at
 * each vertex. The curve's size comes from a 0–100 progress value scaled against MAX_ROUND_SIZE.
 * Both getFitPath methods and getRoundCornerFitPath start at the midpoint of the first edge and
 * call countPath once per vertex. Each countPath call draws from one edge midpoint, around the
 * vertex, to the next midpoint, with countBasePoint supplying the curve's end points.
 * getRoundCornerFitPath rounds only the vertices that lie on the corners of a given rectangle.
 */
package com.miritix.camera.android.collage.utils;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.collage.entity.SingleBlock;
import com.miritix.camera.android.util.Line;
import com.miritix.camera.android.util.MathUtil;

public class RoundPathUtil {
    /**
     * Read from dimension resources when the class loads, so CameraApp.getApplication() must
     * already return the application by then.
     */
    public static final float MAX_ROUND_SIZE = CameraApp.getApplication().getResources()
            .getDimension(R.dimen.collage_max_round_radius);

    public static final float MAX_DISTANCE_SIZE = CameraApp.getApplication().getResources()
            .getDimension(R.dimen.collage_max_distance_radius);

    public static PointF getCenterPoint(PointF p1, PointF p2) {
        PointF point = new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
        return point;
    }

    /**
     * Appends one rounded vertex at (x1,y1), entered from (x0,y0) and left toward (x2,y2); the
     * path's current point should already be at (x0,y0). The offsets put the vertex at the origin.
     * The Lines negate y so that slopes are measured with y pointing up, and the base points are
     * flipped back afterward.
     */
    public static void countPath(Path path, float x0, float y0, float x1, float y1, float x2,
            float y2, float roundProgress) {
        float offset_x0 = x0 - x1;
        float offset_y0 = y0 - y1;
        float offset_x1 = 0;
        float offset_y1 = 0;
        float offset_x2 = x2 - x1;
        float offset_y2 = y2 - y1;
        // roundSize is progress taken as a percentage of MAX_ROUND_SIZE; for example, 50 with a
        // maximum of 20 gives 10. Each base point is capped at the distance to its end point
        // (radius1, radius2), so it never passes that point.
        float roundSize = roundProgress * MAX_ROUND_SIZE / 100;
        float radius1 = (float) Math.sqrt(offset_x0 * offset_x0 + offset_y0 * offset_y0);
        float radius2 = (float) Math.sqrt(offset_x2 * offset_x2 + offset_y2 * offset_y2);
        int loct0 = MathUtil.getLocation(offset_x0, offset_y0);
        int loct2 = MathUtil.getLocation(offset_x2, offset_y2);
        Line k1 = new Line(offset_x0, -offset_y0, offset_x1, -offset_y1);

        Line k2 = new Line(offset_x2, -offset_y2, offset_x1, -offset_y1);
        PointF p0 = countBasePoint(k1, loct0, Math.min(radius1, roundSize));
        p0.x += x1;
        p0.y = -p0.y + y1;
        PointF p2 = countBasePoint(k2, loct2, Math.min(radius2, roundSize));
        p2.x += x1;
        p2.y = -p2.y + y1;

        // Draws straight to the first base point, then a cubic whose control points are that base
        // point and the vertex, ending at the second base point. The curve bends toward the vertex
        // without reaching it, and the path then continues straight to (x2,y2).
        path.lineTo(p0.x, p0.y);
        path.cubicTo(p0.x, p0.y, x1, y1, p2.x, p2.y);
        path.lineTo(x2, y2);
    }

    /**
     * Returns a vector of length len along line k: along +x for a horizontal line, along +y for a
     * vertical one, and otherwise at the absolute slope angle, so both parts are non-negative. loc
     * then sets the signs: 2 negates x, 3 negates both, 4 negates y, and any other value keeps
     * both positive.
     */
    private static PointF countBasePoint(Line k, int loc, float len) {
        PointF base = new PointF(0, 0);
        if (k.isHrizontal()) {
            base.x = len;
            base.y = 0;
        } else if (k.isVertical()) {
            base.x = 0;
            base.y = len;
        } else {
            double deg = Math.abs(Math.toDegrees(Math.atan(k.getK())));
            float ra = (float) Math.toRadians(deg);
            base.x = (float) (len * Math.cos(ra));
            base.y = (float) (len * Math.sin(ra));
        }
        if (loc == 2) {
            base.x = -base.x;
        } else if (loc == 3) {
            base.x = -base.x;
            base.y = -base.y;
        } else if (loc == 4) {
            base.y = -base.y;
        }
        return base;
    }

    /**
     * 对拼图块进行圆角遍历
     * 
     * @param path out:要生成的path
     * @param points in:未处理之前的path
     * @param trueWidth in:画布的宽
     * @param trueHeight in:画布的高
     * @param progress in:圆角参数
     * @param distanceProgress in:间距参数
     */
    public static void getFitPath(Path path, SingleBlock points, float trueWidth, float trueHeight,
            float progress, float distanceProgress) {
        // Resetting first lets a caller reuse one Path without appending to the previous outline.
        path.reset();
        // A progress of 0 draws the plain polygon through every vertex and closes it.
        if (progress == 0) {
            int pointCount = points.getPointNumber();
            PointF first = points.getCurrentPoint(0, trueWidth, trueHeight, distanceProgress);
            path.moveTo(first.x, first.y);
            for (int i = 1; i < pointCount; i++) {
                PointF current = points.getCurrentPoint(i, trueWidth, trueHeight, distanceProgress);
                path.lineTo(current.x, current.y);
            }
            path.close();
        } else {
            // This branch needs at least two vertices, because vertex 1 is always read.
            int pointCount = points.getPointNumber();
            PointF first = points
                    .getCurrentPoint(0, trueWidth, trueHeight, distanceProgress);
            PointF second = points.getCurrentPoint(1, trueWidth, trueHeight,
                    distanceProgress);
            // Starting at the midpoint of edge 0–1 lets every vertex, vertex 0 included, be
            // rounded between two edge midpoints.
            PointF prev = getCenterPoint(first, second);
            path.moveTo(prev.x, prev.y);
            // This loop rounds vertices 1 to n−2. The last vertex is then rounded toward vertex 0,
            // and vertex 0 ends at the starting midpoint. For example, with 4 vertices the loop
            // handles 1 and 2, and then 3 and 0 follow.
            for (int i = 1; i < pointCount - 1; i++) {
                PointF current = points.getCurrentPoint(i, trueWidth, trueHeight,
                        distanceProgress);
                PointF next = points.getCurrentPoint(i + 1, trueWidth,
                        trueHeight, distanceProgress);

                PointF end = getCenterPoint(current, next);
                countPath(path, prev.x, prev.y, current.x, current.y, end.x, end.y, progress);
                // prev is a new PointF from getCenterPoint, so overwriting it leaves the block's
                // points unchanged.
                prev.set(end);
            }
            PointF last = points.getCurrentPoint(pointCount - 1, trueWidth, trueHeight,
                    distanceProgress);
            PointF end = getCenterPoint(first, last);
            countPath(path, prev.x, prev.y, last.x, last.y, end.x, end.y, progress);
            prev.set(end);
            end = getCenterPoint(first, second);

            countPath(path, prev.x, prev.y, first.x, first.y, end.x, end.y, progress);
        }
    }

    /**
     * 对拼图块进行圆角遍历
     * 
     * @param points in:未处理之前的path
     * @param trueWidth in:画布的宽
     * @param trueHeight in:画布的高
     * @param progress in:圆角参数
     * @param distanceProgress in:间距参数
     * @return Path:重新圆角的path
     */
    public static Path getFitPath(SingleBlock points, float trueWidth, float trueHeight,
            float progress, float distanceProgress) {
        // Draws the same outline as the overload above, but into a new Path that it returns.
        Path path = new Path();
        if (progress == 0) {
            int pointCount = points.getPointNumber();
            PointF first = points.getCurrentPoint(0, trueWidth, trueHeight, distanceProgress);
            path.moveTo(first.x, first.y);
            for (int i = 1; i < pointCount; i++) {
                PointF current = points.getCurrentPoint(i, trueWidth, trueHeight, distanceProgress);
                path.lineTo(current.x, current.y);
            }
            path.close();
        } else {
            int pointCount = points.getPointNumber();
            PointF first = points
                    .getCurrentPoint(0, trueWidth, trueHeight, distanceProgress);
            PointF second = points.getCurrentPoint(1, trueWidth, trueHeight,
                    distanceProgress);
            PointF prev = getCenterPoint(first, second);
            path.moveTo(prev.x, prev.y);
            for (int i = 1; i < pointCount - 1; i++) {
                PointF current = points.getCurrentPoint(i, trueWidth, trueHeight,
                        distanceProgress);
                PointF next = points.getCurrentPoint(i + 1, trueWidth,
                        trueHeight, distanceProgress);

                PointF end = getCenterPoint(current, next);
                countPath(path, prev.x, prev.y, current.x, current.y, end.x, end.y, progress);
                prev.set(end);
            }
            PointF last = points.getCurrentPoint(pointCount - 1, trueWidth, trueHeight,
                    distanceProgress);
            PointF end = getCenterPoint(first, last);
            countPath(path, prev.x, prev.y, last.x, last.y, end.x, end.y, progress);
            prev.set(end);
            end = getCenterPoint(first, second);

            countPath(path, prev.x, prev.y, first.x, first.y, end.x, end.y, progress);
        }
        return path;
    }

    /**
     * 对拼图块进行圆角遍历，只对边界矩形的角点做圆角
     * 
     * @param points in:未处理之前的path
     * @param trueWidth in:画布的宽
     * @param trueHeight in:画布的高
     * @param round 圆角大小
     * @param bound 边界矩形
     * @return Path:重新圆角的path
     */
    public static Path getRoundCornerFitPath(SingleBlock points, float trueWidth, float trueHeight,
            float round, RectF bound) {
        Path path = new Path();
        // Converts the absolute radius into the progress scale so that countPath's roundSize
        // equals round. For example, round 8 with MAX_ROUND_SIZE 20 gives progress 40, and then
        // 40*20/100 = 8. Spacing is fixed at 0.
        float progress = round / MAX_ROUND_SIZE * 100;
        float distanceProgress = 0.0f;
        if (progress == 0) {
            int pointCount = points.getPointNumber();
            PointF first = points.getCurrentPoint(0, trueWidth, trueHeight, distanceProgress);
            path.moveTo(first.x, first.y);
            for (int i = 1; i < pointCount; i++) {
                PointF current = points.getCurrentPoint(i, trueWidth, trueHeight, distanceProgress);
                path.lineTo(current.x, current.y);
            }
            path.close();
        } else {
            int pointCount = points.getPointNumber();
            PointF first = points
                    .getCurrentPoint(0, trueWidth, trueHeight, distanceProgress);
            PointF second = points.getCurrentPoint(1, trueWidth, trueHeight,
                    distanceProgress);
            PointF prev = getCenterPoint(first, second);
            path.moveTo(prev.x, prev.y);
            PointF current;
            for (int i = 1; i < pointCount - 1; i++) {
                current = points.getCurrentPoint(i, trueWidth, trueHeight,
                        distanceProgress);
                PointF next = points.getCurrentPoint(i + 1, trueWidth,
                        trueHeight, distanceProgress);

                PointF end = getCenterPoint(current, next);
                // The corner test uses the block's getPoint coordinates rather than the
                // canvas-sized ones, so bound must be in those same coordinates.
                PointF pf = points.getPoint(i);
                if (isCornerPoint(bound, pf)) {
                    countPath(path, prev.x, prev.y, current.x, current.y, end.x, end.y, progress);
                } else {
                    // A vertex that is not a corner is drawn as straight segments through prev,
                    // the vertex and the next midpoint.
                    path.lineTo(prev.x, prev.y);
                    path.lineTo(current.x, current.y);
                    path.lineTo(end.x, end.y);
                }
                prev.set(end);
            }
            PointF last = points.getCurrentPoint(pointCount - 1, trueWidth, trueHeight,
                    distanceProgress);
            PointF end = getCenterPoint(first, last);
            PointF pf = points.getPoint(pointCount - 1);
            if (isCornerPoint(bound, pf)) {
                countPath(path, prev.x, prev.y, last.x, last.y, end.x, end.y, progress);
            } else {
                path.lineTo(prev.x, prev.y);
                path.lineTo(last.x, last.y);
                path.lineTo(end.x, end.y);
            }
            prev.set(end);
            end = getCenterPoint(first, second);
            pf = points.getPoint(0);
            if (isCornerPoint(bound, pf)) {
                countPath(path, prev.x, prev.y, first.x, first.y, end.x, end.y, progress);
            } else {
                path.lineTo(prev.x, prev.y);
                path.lineTo(first.x, first.y);
                path.lineTo(end.x, end.y);
            }
        }
        return path;
    }

    /**
     * True only when the point's x exactly equals the left or right edge and its y exactly equals
     * the top or bottom edge, with no tolerance.
     */
    public static boolean isCornerPoint(RectF rect, PointF pf) {
        if ((pf.x == rect.left || pf.x == rect.right) && (pf.y == rect.top || pf.y == rect.bottom)) {
            return true;
        } else {
            return false;
        }
    }
}
