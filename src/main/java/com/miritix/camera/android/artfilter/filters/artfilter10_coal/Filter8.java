/*
 * Grey is the weighted luminance pushed through smoothstep, so values below 0.15 go black and
 * values above 0.9 go white. The coal value then scales it by 0.35 to 1.1, and the result is
 * clamped. Example: grey 0.5 becomes 0.45, and coal 0.5 multiplies that by 0.725 to give 0.326.
 */
package com.miritix.camera.android.artfilter.filters.artfilter10_coal;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Charcoal: high-contrast grey value rubbed into the coal image.
 */
public class Filter8 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 coal = texture2D(inputImageTexture2, textureCoordinate2).rgb;\n" +
            "    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    gray = smoothstep(0.15, 0.9, gray);\n" +
            "    gl_FragColor = vec4(clamp(vec3(gray) * (0.35 + coal * 0.75), 0.0, 1.0), c.a);\n" +
            "}";

    public Filter8(Context context, int drawable) {
        super(FRAGMENT_SHADER);
        // If the resource fails to decode, setBitmap ignores the null and the filter draws without
        // a second texture.
        setBitmap(BitmapFactory.decodeResource(context.getResources(), drawable));
    }
}
