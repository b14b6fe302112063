/*
 * Static helpers that each overwrite a caller-supplied ColorMatrix with one adjustment, plus
 * composeMatrix, which chains several of them into an output matrix. Build each single matrix in
 * its own instance, because every helper replaces its target's previous contents.
 */
package com.miritix.camera.android.edit.util;

import android.graphics.ColorMatrix;

/**
 * Builds the single adjustments of a ColorMatrix. Saturation, lightness and contrast take -1..1
 * (0 leaves the colour unchanged), alpha takes 0..1 and hue takes degrees.
 */
public class ColorMatrixOperation {

    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    public static void adjustSaturation(ColorMatrix cm, float value) {
        cm.reset();
        // setSaturation treats 1 as unchanged and 0 as grey, so value -1 removes all colour and 1
        // doubles the saturation.
        cm.setSaturation(1 + value);
    }

    public static void adjustAlpha(ColorMatrix cm, float alpha) {
        cm.reset();
        // Only the alpha channel is scaled; the colour channels keep factor 1.
        cm.setScale(1, 1, 1, alpha);
    }

    /**
     * Rotates the hue around the grey axis, keeping luminance.
     */
    public static void adjustHue(ColorMatrix cm, float degrees) {
        // At 0 degrees, cos is 1 and sin is 0, and every row collapses to the identity, so the
        // image is unchanged.
        float rad = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        cm.set(new float[]{
                LUM_R + cos * (1 - LUM_R) + sin * (-LUM_R), LUM_G + cos * (-LUM_G) + sin * (-LUM_G), LUM_B + cos * (-LUM_B) + sin * (1 - LUM_B), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * (0.143f), LUM_G + cos * (1 - LUM_G) + sin * (0.140f), LUM_B + cos * (-LUM_B) + sin * (-0.283f), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * (-(1 - LUM_R)), LUM_G + cos * (-LUM_G) + sin * (LUM_G), LUM_B + cos * (1 - LUM_B) + sin * (LUM_B), 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Adds value * 127 to each colour channel.
     */
    public static void adjustLightness(ColorMatrix cm, float value) {
        // Offsets are in the 0..255 channel range: value 1 adds 127 to red, green and blue, value
        // -1 subtracts 127, and alpha is untouched.
        float offset = value * 127;
        cm.set(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Scales each colour channel by 1 + value around mid grey.
     */
    public static void adjustContrast(ColorMatrix cm, float value) {
        float scale = 1 + value;
        // The offset keeps 128 fixed, since 128 * scale + 128 * (1 - scale) = 128; for example,
        // value 0.5 gives scale 1.5 and offset -64, so 200 maps to 236.
        float offset = 128 * (1 - scale);
        cm.set(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * out = the given matrices applied one after another, in argument order.
     */
    public static void composeMatrix(ColorMatrix out, ColorMatrix... matrices) {
        // Starting from the identity, each postConcat applies the next matrix after those before
        // it; with no arguments, out stays the identity.
        out.reset();
        for (ColorMatrix m : matrices) {
            out.postConcat(m);
        }
    }
}
