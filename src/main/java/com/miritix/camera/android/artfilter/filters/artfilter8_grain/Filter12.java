/*
 * Soft-light blends a layer over a base image, then averages that result with the layer itself;
 * alpha comes from the base.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Soft light: the grained layer (main input) over the original photo (second input).
 */
public class Filter12 extends ArtShaderFilter {
    /**
     * step sends layer values of 0.5 and above to the second branch, and layer 0.5 makes soft
     * equal to the base. Base 0.25 under layer 1.0 gives soft = sqrt(0.25) = 0.5, and the final
     * mix with the layer makes it 0.75.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 layer = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 base = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec3 soft = mix(2.0 * base.rgb * layer.rgb + base.rgb * base.rgb * (1.0 - 2.0 * layer.rgb),\n" +
            "                    sqrt(base.rgb) * (2.0 * layer.rgb - 1.0) + 2.0 * base.rgb * (1.0 - layer.rgb),\n" +
            "                    step(0.5, layer.rgb));\n" +
            "    gl_FragColor = vec4(mix(layer.rgb, soft, 0.5), base.a);\n" +
            "}";

    public Filter12(Context context) {
        super(FRAGMENT_SHADER);
    }
}
