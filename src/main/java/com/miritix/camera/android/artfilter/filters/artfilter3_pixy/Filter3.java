/*
 * Posterises each colour channel to four levels (0, 1/3, 2/3, 1) with a 2x2 ordered dither, so a
 * flat tone that falls between two levels becomes a repeating pixel pattern instead of a band.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Reduced colour depth: 4 levels a channel with a 2x2 ordered dither.
 */
public class Filter3 extends ArtShaderFilter {
    /**
     * Per pixel (x,y) the rounding offset is -0.1875, 0.0625, 0.1875 or -0.0625 for (0,0), (1,0),
     * (0,1), (1,1). Grey 0.5 gives floor(1.8125) = 1, so 1/3, at (0,0), but 2/3 at (1,0).
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec2 p = mod(floor(textureCoordinate * u_Size), 2.0);\n" +
            "    float threshold = (p.x * 2.0 + p.y * 3.0 - (p.x * p.y) * 4.0) / 4.0 - 0.375;\n" +
            "    vec3 rgb = floor(c.rgb * 3.0 + 0.5 + threshold * 0.5) / 3.0;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}";

    public Filter3(Context context) {
        super(FRAGMENT_SHADER);
    }
}
