/*
 * Reduces the image to flat grey bands: a 3x3 box blur smooths out noise, its luminance is cut
 * into quarters, and each quarter is output at its middle grey.
 */
package com.miritix.camera.android.artfilter.filters.artfilter6_obama;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Poster tones: a 3x3 blur, then brightness in 4 flat grey steps for the palette map after it.
 */
public class Filter622 extends ArtShaderFilter {
    /**
     * Levels come out as 0.125, 0.375, 0.625 or 0.875. Only luminance of exactly 1.0 reaches floor
     * 4, giving 1.125, which min caps at 1.0. Luminance 0.3 gives floor(1.2) = 1, so 0.375.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 texel = 1.0 / u_Size;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    for (int x = -1; x <= 1; x++) {\n" +
            "        for (int y = -1; y <= 1; y++) {\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel).rgb;\n" +
            "        }\n" +
            "    }\n" +
            "    float lum = dot(sum / 9.0, vec3(0.299, 0.587, 0.114));\n" +
            "    float level = (floor(lum * 4.0) + 0.5) / 4.0;\n" +
            "    gl_FragColor = vec4(vec3(min(level, 1.0)), c.a);\n" +
            "}";

    public Filter622(Context context) {
        super(FRAGMENT_SHADER);
    }
}
