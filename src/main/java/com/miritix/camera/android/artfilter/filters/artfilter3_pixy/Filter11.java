/*
 * Channels are first squeezed into 0.08 to 0.94, then red is raised 5% and blue cut 12%. White
 * comes out about (0.99, 0.94, 0.83) and black about (0.08, 0.08, 0.07).
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Retro tone: lifted blacks, softer whites and a warm cast.
 */
public class Filter11 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 rgb = 0.08 + c.rgb * 0.86;\n" +
            "    rgb *= vec3(1.05, 1.0, 0.88);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}";

    public Filter11(Context context) {
        super(FRAGMENT_SHADER);
    }
}
