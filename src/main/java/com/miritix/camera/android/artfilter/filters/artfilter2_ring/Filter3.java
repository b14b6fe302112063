/*
 * Each weight is exp(-20 x squared colour distance). A neighbour 0.2 off in every channel has a
 * squared distance of 0.12 and a weight of exp(-2.4), about 0.09, while an identical colour weighs
 * 1. The centre is in the loop with weight 1, so the total weight is never below 1 and the
 * division is never by zero. Offsets step one output pixel, taken from u_Size.
 */
package com.miritix.camera.android.artfilter.filters.artfilter2_ring;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * 3x3 bilateral smoothing: neighbours count less the more their colour differs, so the
 * posterized bands lose their ragged borders but keep their edges.
 */
public class Filter3 extends ArtShaderFilter {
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
            "    float weight = 0.0;\n" +
            "    for (int x = -1; x <= 1; x++) {\n" +
            "        for (int y = -1; y <= 1; y++) {\n" +
            "            vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel).rgb;\n" +
            "            float w = exp(-dot(s - c.rgb, s - c.rgb) * 20.0);\n" +
            "            sum += s * w;\n" +
            "            weight += w;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(sum / weight, c.a);\n" +
            "}";

    public Filter3(Context context) {
        super(FRAGMENT_SHADER);
    }
}
