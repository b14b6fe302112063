/*
 * The blend works out to coal times (0.5 + 0.65 x colour). A colour value of 0.5 on coal 0.6 gives
 * 0.6 x 0.825 = 0.495, while white colour raises coal by 15% with no clamp in the shader. It reads
 * the second input, so setTexture2 must supply the colour layer before drawing.
 */
package com.miritix.camera.android.artfilter.filters.artfilter10_coal;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Tinted charcoal: the charcoal (main input) takes half of the colour layer (second input).
 */
public class Filter10 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 coal = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 color = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(coal.rgb, coal.rgb * color.rgb * 1.3, 0.5), coal.a);\n" +
            "}";

    public Filter10(Context context) {
        super(FRAGMENT_SHADER);
    }
}
