/*
 * Adds per-pixel noise that is scaled down towards black and white, and clamps the result, keeping
 * alpha.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Film grain: per-pixel noise, strongest in the mid tones.
 */
public class Filter11 extends ArtShaderFilter {
    /**
     * The noise depends only on the pixel position and lies in [-0.5, 0.5), so it is the same
     * every frame. amount is 0.16 at luminance 0.5 and 0.032 at 0 or 1.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec2 p = floor(textureCoordinate * u_Size);\n" +
            "    float noise = fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n" +
            "    float lum = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float amount = 0.16 * (1.0 - abs(lum - 0.5) * 1.6);\n" +
            "    gl_FragColor = vec4(clamp(c.rgb + noise * amount, 0.0, 1.0), c.a);\n" +
            "}";

    public Filter11(Context context) {
        super(FRAGMENT_SHADER);
    }
}
