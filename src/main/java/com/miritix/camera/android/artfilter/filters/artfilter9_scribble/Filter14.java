/*
 * Applies a levels curve that turns light tones white and deepens dark lines, leaving alpha
 * unchanged.
 */
package com.miritix.camera.android.artfilter.filters.artfilter9_scribble;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Paper white: levels that push the light tones to white and the lines darker.
 */
public class Filter14 extends ArtShaderFilter {
    /**
     * Channels at 0.2 or below become 0 and those at 0.85 or above become 1. The midpoint 0.525
     * maps to 0.5 along the S-shaped ramp.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(smoothstep(0.2, 0.85, c.rgb), c.a);\n" +
            "}";

    public Filter14(Context context) {
        super(FRAGMENT_SHADER);
    }
}
