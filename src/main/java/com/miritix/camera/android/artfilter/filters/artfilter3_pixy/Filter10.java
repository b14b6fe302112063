/*
 * Row parity comes from the texture y coordinate times the output height. Rows 1, 3, 5 … counted
 * from y = 0 are scaled by 0.85 and the rest are unchanged; which screen edge holds row 0 follows
 * the texture coordinates.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Scan lines: every second row of output pixels is darkened.
 */
public class Filter10 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float row = mod(floor(textureCoordinate.y * u_Size.y), 2.0);\n" +
            "    gl_FragColor = vec4(c.rgb * (1.0 - row * 0.15), c.a);\n" +
            "}";

    public Filter10(Context context) {
        super(FRAGMENT_SHADER);
    }
}
