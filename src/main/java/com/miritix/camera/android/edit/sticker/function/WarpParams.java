/*
 * Plain mutable holder of public double fields: orig_x/orig_y, mou_dx/mou_dy, max_dist and
 * max_dist_sq.
 */
package com.miritix.camera.android.edit.sticker.function;

public class WarpParams {
    public double orig_x, orig_y;
    public double mou_dx, mou_dy;
    public double max_dist, max_dist_sq;
}
