/*
 * The fabric's red and green channels offset the sample by up to ±0.006 in texture space, about
 * six pixels on a 1000-pixel-wide image. Its blue channel scales brightness from 0.8 to 1.1. A
 * mid-grey fabric gives no shift and a factor of 0.95.
 */
package com.miritix.camera.android.artfilter.filters.artfilter12_flow;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Waves: the fabric image bends the sampling a little and shades the colour.
 */
public class Filter3 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 fabric = texture2D(inputImageTexture2, textureCoordinate2).rgb;\n" +
            "    vec2 shift = (fabric.rg - 0.5) * 0.012;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate + shift);\n" +
            "    gl_FragColor = vec4(c.rgb * (0.8 + fabric.b * 0.3), c.a);\n" +
            "}";

    public Filter3(Context context, int drawable) {
        super(FRAGMENT_SHADER);
        // A failed decode leaves the filter without a second texture.
        setBitmap(BitmapFactory.decodeResource(context.getResources(), drawable));
    }
}
