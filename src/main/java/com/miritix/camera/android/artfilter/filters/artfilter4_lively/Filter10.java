/*
 * Colours a sketch by multiplying it with a second image, keeping the sketch's alpha, in one
 * fragment pass with no uniforms beyond the two textures.
 */
package com.miritix.camera.android.artfilter.filters.artfilter4_lively;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Coloured pencil: the sketch (main input) multiplied by the colour layer (second input).
 */
public class Filter10 extends ArtShaderFilter {
    /**
     * mix(1, colour, 0.8) is 0.2 + 0.8 x colour, so a white sketch pixel over colour 0.5 becomes
     * 0.6, while black lines stay black whatever the colour.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sketch = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 color = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(sketch.rgb * mix(vec3(1.0), color.rgb, 0.8), sketch.a);\n" +
            "}";

    public Filter10(Context context) {
        super(FRAGMENT_SHADER);
    }
}
