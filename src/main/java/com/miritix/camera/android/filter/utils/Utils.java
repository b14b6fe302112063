/*
 * Builds the eight texture-coordinate floats of a quad, turned by whole quarter turns and
 * optionally mirrored, in either strip or fan order. getTextureCoord lays out the upright values
 * in the chosen order and passes them to getRotationTextureCoord. That method works in place, so
 * it can also take a set that is already cropped. countReadPixelRect runs the same turn on a copy
 * to decide whether a read rectangle has to swap its axes.
 */
package com.miritix.camera.android.filter.utils;

import android.graphics.Rect;

/**
 * 纹理坐标工具
 * <p>
 * A quad has the corners A (left bottom), B (right bottom), C (right top) and D (left top) of the
 * vertex cube {-1,-1, 1,-1, -1,1, 1,1}. VERTEX_MODE names the order the corners are stored in.
 */
public class Utils {

    public enum VERTEX_MODE {
        /**
         * triangle strip order: A, B, D, C
         */
        ABDC,
        /**
         * fan order: A, B, C, D
         */
        ABCD
    }

    /**
     * Upright texture coordinates of a bitmap texture (row 0 at t = 0) for the corners A, B, C, D.
     */
    private static final float[] NORMAL_ABCD = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    /**
     * Index of the corners A, B, C, D (going round the quad) in an array of the given mode.
     */
    private static int[] corners(VERTEX_MODE mode) {
        // For ABDC, corner C sits in slot 3 and D in slot 2, so corner i is always read and
        // written at c[i] * 2.
        return mode == VERTEX_MODE.ABDC ? new int[]{0, 1, 3, 2} : new int[]{0, 1, 2, 3};
    }

    /**
     * Texture coordinates for a bitmap texture turned by rotation (0, 90, 180 or 270) and then
     * flipped.
     */
    public static float[] getTextureCoord(boolean flipHorizontal, boolean flipVertical, int rotation, VERTEX_MODE mode) {
        float[] coord = new float[8];
        int[] c = corners(mode);
        for (int i = 0; i < 4; i++) {
            coord[c[i] * 2] = NORMAL_ABCD[i * 2];
            coord[c[i] * 2 + 1] = NORMAL_ABCD[i * 2 + 1];
        }
        getRotationTextureCoord(coord, flipHorizontal, flipVertical, rotation, mode);
        return coord;
    }

    /**
     * Turns the coordinates in place: each 90 degrees a corner takes the coordinate of the next
     * corner round the quad. Flips then mirror the coordinates inside their own range, so a cropped
     * range stays cropped.
     */
    public static void getRotationTextureCoord(float[] coord, boolean flipHorizontal, boolean flipVertical, int rotation, VERTEX_MODE mode) {
        int[] c = corners(mode);
        // Any integer is first brought into 0..359 and then floored to whole quarter turns: -90
        // gives 270 and 3 steps, 450 gives 1 step, and 45 gives 0 steps with no turn.
        int steps = ((rotation % 360 + 360) % 360) / 90;
        if (steps != 0) {
            // Reading from a copy keeps any corner from being overwritten before another takes its
            // value; with one step in ABDC order, A gets B's (1,1), B gets C's (1,0), C gets D's
            // (0,0) and D gets A's (0,1).
            float[] old = coord.clone();
            for (int i = 0; i < 4; i++) {
                int from = c[(i + steps) % 4];
                coord[c[i] * 2] = old[from * 2];
                coord[c[i] * 2 + 1] = old[from * 2 + 1];
            }
        }
        if (flipHorizontal) {
            mirror(coord, 0);
        }
        if (flipVertical) {
            mirror(coord, 1);
        }
    }

    /**
     * Reflects one axis (0 for s, 1 for t) about the middle of its current range; with s values
     * 0.1 and 0.9, each becomes 1.0 minus itself, so the two swap.
     */
    private static void mirror(float[] coord, int axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = axis; i < 8; i += 2) {
            min = Math.min(min, coord[i]);
            max = Math.max(max, coord[i]);
        }
        for (int i = axis; i < 8; i += 2) {
            coord[i] = min + max - coord[i];
        }
    }

    /**
     * Adapts a read rectangle to a texture that the coordinates (turned by rotation and flipped)
     * draw sideways: when the edge A-B runs along y, the rectangle's x and y are swapped.
     */
    public static void countReadPixelRect(Rect rect, int rotation, boolean flipHorizontal, boolean flipVertical, float[] textureCoord, VERTEX_MODE mode) {
        // Works on a copy so the caller's coordinates stay unturned.
        float[] coord = textureCoord.clone();
        getRotationTextureCoord(coord, flipHorizontal, flipVertical, rotation, mode);
        int[] c = corners(mode);
        float dx = Math.abs(coord[c[1] * 2] - coord[c[0] * 2]);
        float dy = Math.abs(coord[c[1] * 2 + 1] - coord[c[0] * 2 + 1]);
        // After a quarter turn the A-B edge changes t more than s (A (1,1) and B (1,0) give dx 0,
        // dy 1), so left swaps with top and right with bottom; a tie leaves the rectangle as it
        // is.
        if (dy > dx) {
            rect.set(rect.top, rect.left, rect.bottom, rect.right);
        }
    }
}
