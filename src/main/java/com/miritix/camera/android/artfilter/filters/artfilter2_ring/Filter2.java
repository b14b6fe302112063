/*
 * Rounds each channel to the nearest multiple of 0.2, giving the levels 0, 0.2 … 1; for example,
 * 0.47 becomes floor(2.85)/5 = 0.4.
 */
package com.miritix.camera.android.artfilter.filters.artfilter2_ring;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Posterize: each channel to 6 levels, for flat cartoon colours.
 */
public class Filter2 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(floor(c.rgb * 5.0 + 0.5) / 5.0, c.a);\n" +
            "}";

    public Filter2(Context context) {
        super(FRAGMENT_SHADER);
    }
}
