/*
 * Darkens round dots onto the image, one for each 8x8 pixel cell, with each dot's radius taken
 * from the darkness at the cell's centre.
 */
package com.miritix.camera.android.artfilter.filters.artfilter7_comics;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Halftone: on an 8 pixel grid each cell shows a dot whose size follows the darkness.
 */
public class Filter3 extends ArtShaderFilter {
    /**
     * d is measured in cell units, 0.5 at the middle of an edge. The radius is 0.6 x
     * sqrt(darkness): darkness 0.25 gives 0.3, full black gives 0.6 and spills past the edges, and
     * white gives no dot. Inside a dot the colour drops by 35%.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 cell = 8.0 / u_Size;\n" +
            "    vec2 center = (floor(textureCoordinate / cell) + 0.5) * cell;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float dark = 1.0 - dot(texture2D(inputImageTexture, center).rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float d = length((textureCoordinate - center) / cell);\n" +
            "    float spot = 1.0 - step(sqrt(dark) * 0.6, d);\n" +
            "    gl_FragColor = vec4(c.rgb * (1.0 - spot * 0.35), c.a);\n" +
            "}";

    public Filter3(Context context) {
        super(FRAGMENT_SHADER);
    }
}
