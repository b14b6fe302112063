/*
 * Softens the image by averaging each pixel's 3x3 neighbourhood and mixing that half and half with
 * the original, keeping alpha.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Film softness: a light 3x3 blur mixed into the image.
 */
public class Filter3 extends ArtShaderFilter {
    /**
     * u_Size is read as a size in pixels, so texel is one pixel step. In the result the centre
     * pixel weighs 0.5 + 1/18, about 0.56, and each of the eight neighbours weighs 1/18, about
     * 0.056.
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
            "    gl_FragColor = vec4(mix(c.rgb, sum / 9.0, 0.5), c.a);\n" +
            "}";

    public Filter3(Context context) {
        super(FRAGMENT_SHADER);
    }
}
