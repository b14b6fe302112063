/*
 * Red rises 4% and blue drops 6%. Brightness is untouched within 0.45 of the centre in texture
 * coordinates and falls towards the corners, where a distance of about 0.707 scales it by roughly
 * 0.75.
 */
package com.miritix.camera.android.artfilter.filters.artfilter1_oil;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Varnish: a little warmth and a soft vignette.
 */
public class Filter10 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5));\n" +
            "    vec3 rgb = c.rgb * vec3(1.04, 1.0, 0.94) * (1.0 - smoothstep(0.45, 0.85, d) * 0.35);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}";

    public Filter10(Context context) {
        super(FRAGMENT_SHADER);
    }
}
