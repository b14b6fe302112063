/*
 * Gives a matte look: colours move 15% towards their grey, then the range is squeezed into 0.06 to
 * 0.96.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Matte tone: blacks lifted and the mid tones slightly muted.
 */
public class Filter2 extends ArtShaderFilter {
    /**
     * The last step lifts black to 0.06 and lowers white to 0.96, while a channel at 0.5 becomes
     * 0.51, so the mid tones barely shift.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float lum = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 rgb = mix(vec3(lum), c.rgb, 0.85);\n" +
            "    gl_FragColor = vec4(0.06 + rgb * 0.9, c.a);\n" +
            "}";

    public Filter2(Context context) {
        super(FRAGMENT_SHADER);
    }
}
