/*
 * Stateless static geometry helper.
 */
package com.miritix.camera.android.edit.mosaic.helper;

public class GeometryHelper {

    /**
     * Distance from the point (x0, y0) to the segment from (x1, y1) to (x2, y2); a segment of
     * length 0 gives the distance to its end point.
     */
    public static double pointToLine(double x1, double y1, double x2, double y2, double x0, double y0) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSq = dx * dx + dy * dy;
        double t = 0;
        if (lengthSq > 0) {
            // t is the point's projection onto the segment, as a fraction of its length. Clamping
            // to 0..1 picks the nearer end when the foot falls outside: for segment (0,0)-(2,0)
            // and point (3,1), t = 1.5 clamps to 1, giving distance sqrt(2).
            t = ((x0 - x1) * dx + (y0 - y1) * dy) / lengthSq;
            t = Math.max(0, Math.min(1, t));
        }
        double px = x1 + t * dx - x0;
        double py = y1 + t * dy - y0;
        return Math.sqrt(px * px + py * py);
    }
}
