/*
 * Raises contrast with an S curve, then blacks out every pixel whose luminance after the curve is
 * below 0.12.
 */
package com.miritix.camera.android.artfilter.filters.artfilter7_comics;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Ink: a strong S curve, and the darkest tones go black.
 */
public class Filter9 extends ArtShaderFilter {
    /**
     * smoothstep maps 0.05 and below to 0 and 0.95 and above to 1. A pixel of 0.2 in every channel
     * curves to about 0.074, which is under 0.12, so step zeroes it.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 rgb = smoothstep(0.05, 0.95, c.rgb);\n" +
            "    float lum = dot(rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    gl_FragColor = vec4(rgb * step(0.12, lum), c.a);\n" +
            "}";

    public Filter9(Context context) {
        super(FRAGMENT_SHADER);
    }
}
