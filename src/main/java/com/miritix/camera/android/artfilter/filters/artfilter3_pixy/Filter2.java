/*
 * The block size is 4 output pixels in texture units, and each coordinate is snapped to the centre
 * of its block. With width 1080, x = 0.5 lies in block 135 and samples pixel column 542.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Pixelate: blocks of 4x4 output pixels take the colour of their centre.
 */
public class Filter2 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 block = 4.0 / u_Size;\n" +
            "    vec2 coord = (floor(textureCoordinate / block) + 0.5) * block;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, coord);\n" +
            "}";

    public Filter2(Context context) {
        super(FRAGMENT_SHADER);
    }
}
