/*
 * The relief is the luminance of the sample one texel back on both axes minus that of the sample
 * one texel forward, scaled by 0.6 and added to every channel. Flat areas get 0; a drop from 0.8
 * to 0.2 across the diagonal lifts the pixel by 0.36.
 */
package com.miritix.camera.android.artfilter.filters.artfilter1_oil;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Brush relief: a light emboss along the diagonal added to the colour.
 */
public class Filter4 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 texel = 1.0 / u_Size;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 a = texture2D(inputImageTexture, textureCoordinate - texel).rgb;\n" +
            "    vec3 b = texture2D(inputImageTexture, textureCoordinate + texel).rgb;\n" +
            "    float relief = dot(a - b, vec3(0.299, 0.587, 0.114));\n" +
            "    gl_FragColor = vec4(clamp(c.rgb + relief * 0.6, 0.0, 1.0), c.a);\n" +
            "}";

    public Filter4(Context context) {
        super(FRAGMENT_SHADER);
    }
}
