/*
 * Blends every pixel with one fixed RGBA color using a soft-light formula that works on
 * premultiplied-alpha terms. The color array is given to the constructor, its uniform location is
 * looked up in onInit, and it is uploaded in onInitialized.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 以固定颜色 (r, g, b, a, 0..1) 对图像做柔光混合, a 为颜色的强度
 */
public class GPUImageSoftLightColorBlendFilter extends GPUImageFilter {
    /**
     * Dividing base by base.a un-premultiplies the source color. The overlay's alpha scales how
     * strongly the color acts on the base.
     */
    public static final String SOFT_LIGHT_COLOR_BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform mediump vec4 blendColor;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     mediump vec4 overlay = blendColor;\n" +
            "     gl_FragColor = base * (overlay.a * (base / base.a) + (2.0 * overlay * (1.0 - (base / base.a)))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
            " }";

    private int mBlendColorLocation;
    private float[] mBlendColor;

    public GPUImageSoftLightColorBlendFilter(final float[] rgba) {
        super(NO_FILTER_VERTEX_SHADER, SOFT_LIGHT_COLOR_BLEND_FRAGMENT_SHADER);
        // The array is kept by reference and uploaded only in onInitialized, so changing it
        // afterwards has no effect on the image.
        mBlendColor = rgba;
    }

    @Override
    public void onInit() {
        super.onInit();
        mBlendColorLocation = GLES20.glGetUniformLocation(getProgram(), "blendColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec4(mBlendColorLocation, mBlendColor);
    }
}
