/*
 * The minimum is taken per channel over the 3x3 block, so the result can combine red from one
 * neighbour with blue from another. The step is one output pixel from u_Size, which equals one
 * input pixel only when both have the same size. A one-pixel dark line comes out three pixels
 * wide.
 */
package com.miritix.camera.android.artfilter.filters.artfilter13_bold;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Bold lines: a 3x3 minimum, so dark lines grow thicker.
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
            "    vec3 m = c.rgb;\n" +
            "    for (int x = -1; x <= 1; x++) {\n" +
            "        for (int y = -1; y <= 1; y++) {\n" +
            "            m = min(m, texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel).rgb);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(m, c.a);\n" +
            "}";

    public Filter4(Context context) {
        super(FRAGMENT_SHADER);
    }
}
