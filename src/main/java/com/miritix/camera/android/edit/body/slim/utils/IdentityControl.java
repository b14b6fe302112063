package com.miritix.camera.android.edit.body.slim.utils;

/**
 * Plain public fields with no checks. Whoever sets circle_radio must also set circle_radio_sq to
 * its square, since nothing here keeps them in step.
 */
public class IdentityControl {
    /**
     * X position of the warp center
     */
    public double circle_center_x;

    /**
     * Y position of the warp center
     */
    public double circle_center_y;

    /**
     * Radius size of slimming region
     */
    public double circle_radio;

    /**
     * The square of circle_radio
     */
    public double circle_radio_sq;

    /**
     * Moving distance of X direction
     */
    public double mou_dx;

    /**
     * Moving distance of Y direction
     */
    public double mou_dy;

    @Override
    public String toString() {
        // Output is labeled WarpParams, not the class name.
        return "WarpParams{" +
                "circle_center_x=" + circle_center_x +
                ", circle_center_y=" + circle_center_y +
                ", circle_radio=" + circle_radio +
                ", circle_radio_sq=" + circle_radio_sq +
                ", mou_dx=" + mou_dx +
                ", mou_dy=" + mou_dy +
                '}';
    }
}
