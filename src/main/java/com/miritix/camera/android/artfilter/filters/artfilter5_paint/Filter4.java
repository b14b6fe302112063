/*
 * Gives the picture a canvas texture: a drawable is decoded as the second input and
 * overlay-blended onto the image at half strength, with the alpha kept from the image.
 */
package com.miritix.camera.android.artfilter.filters.artfilter5_paint;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Canvas: the canvas image laid over the paint with an overlay blend.
 */
public class Filter4 extends ArtShaderFilter {
    /**
     * step picks the multiply branch for channels below 0.5 and the screen branch otherwise.
     * Canvas 0.5 leaves a colour unchanged, and colour 0.25 on canvas 1.0 gives 0.5, which the
     * half mix turns into 0.375.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 canvas = texture2D(inputImageTexture2, textureCoordinate2).rgb;\n" +
            "    vec3 over = mix(2.0 * c.rgb * canvas, 1.0 - 2.0 * (1.0 - c.rgb) * (1.0 - canvas), step(0.5, c.rgb));\n" +
            "    gl_FragColor = vec4(mix(c.rgb, over, 0.5), c.a);\n" +
            "}";

    public Filter4(Context context, int drawable) {
        super(FRAGMENT_SHADER);
        setBitmap(BitmapFactory.decodeResource(context.getResources(), drawable));
    }
}
