/*
 * The loop visits x from -2 to 2 and y from 0 to 2, skipping y 0 with x at or below 0, which
 * leaves 12 offsets. Each offset and its negation form a pair, and together the pairs cover all 24
 * neighbours of the 5x5 block exactly once. The closer sample of every pair joins the centre in
 * the average, so count ends at 13. On a tie, the sample at the negated offset is taken.
 */
package com.miritix.camera.android.artfilter.filters.artfilter1_oil;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Symmetric nearest neighbour smoothing (radius 2): of each pair of opposite neighbours the one
 * closer in colour to the centre is averaged, which flattens areas into strokes and keeps edges.
 */
public class Filter1 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 texel = 1.0 / u_Size;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = c.rgb;\n" +
            "    float count = 1.0;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = 0; y <= 2; y++) {\n" +
            "            if (y == 0 && x <= 0) continue;\n" +
            "            vec2 d = vec2(float(x), float(y)) * texel;\n" +
            "            vec3 a = texture2D(inputImageTexture, textureCoordinate + d).rgb;\n" +
            "            vec3 b = texture2D(inputImageTexture, textureCoordinate - d).rgb;\n" +
            "            sum += distance(a, c.rgb) < distance(b, c.rgb) ? a : b;\n" +
            "            count += 1.0;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(sum / count, c.a);\n" +
            "}";

    public Filter1(Context context) {
        super(FRAGMENT_SHADER);
    }
}
