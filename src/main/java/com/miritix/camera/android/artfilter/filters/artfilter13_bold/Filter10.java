/*
 * Saturation is mixed 1.3 away from grey and clamped, then each channel is rounded to the nearest
 * of 0, 1/7 … 1. For example, 0.5 gives floor(4.0)/7 = 0.571. Clamping first keeps every result on
 * those eight levels.
 */
package com.miritix.camera.android.artfilter.filters.artfilter13_bold;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Bright poster colours: more saturation and 8 levels a channel.
 */
public class Filter10 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float lum = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 rgb = clamp(mix(vec3(lum), c.rgb, 1.3), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(floor(rgb * 7.0 + 0.5) / 7.0, c.a);\n" +
            "}";

    public Filter10(Context context) {
        super(FRAGMENT_SHADER);
    }
}
