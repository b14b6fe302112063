/*
 * Applies contrast, brightness and saturation in one pass. Contrast scales each channel around
 * 0.5, brightness is then added, and saturation mixes between the pixel's luminance and its
 * colour. The three values are stored by the constructor and pushed as uniforms once the program
 * exists.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 基础调节: 对比度 (1.0 为原图), 亮度 (0.0 为原图), 饱和度 (1.0 为原图)
 */
public class GPUImageBaseAdjustFilter extends GPUImageFilter {
    /**
     * Example: red 0.7 with contrast 1.5 and brightness 0.1 becomes (0.7 - 0.5) * 1.5 + 0.5 + 0.1
     * = 0.9. Saturation 0 then gives grey, 1 keeps the colour, and values above 1 push it further
     * from grey.
     */
    public static final String BASE_ADJUST_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float contrast;\n" +
            " uniform lowp float brightness;\n" +
            " uniform lowp float saturation;\n" +
            " \n" +
            " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec3 color = (textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5) + vec3(brightness);\n" +
            "     lowp float luminance = dot(color, luminanceWeighting);\n" +
            "     gl_FragColor = vec4(mix(vec3(luminance), color, saturation), textureColor.w);\n" +
            " }";

    private int mContrastLocation;
    private int mBrightnessLocation;
    private int mSaturationLocation;
    private float mContrast;
    private float mBrightness;
    private float mSaturation;

    public GPUImageBaseAdjustFilter(final float contrast, final float brightness, final float saturation) {
        super(NO_FILTER_VERTEX_SHADER, BASE_ADJUST_FRAGMENT_SHADER);
        mContrast = contrast;
        mBrightness = brightness;
        mSaturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The constructor's values are sent here because the uniform locations exist only after
        // onInit.
        setContrast(mContrast);
        setBrightness(mBrightness);
        setSaturation(mSaturation);
    }

    public void setContrast(final float contrast) {
        mContrast = contrast;
        setFloat(mContrastLocation, mContrast);
    }

    public void setBrightness(final float brightness) {
        mBrightness = brightness;
        setFloat(mBrightnessLocation, mBrightness);
    }

    /**
     * Luminance is computed from the already adjusted colour, so saturation acts on the result of
     * contrast and brightness.
     */
    public void setSaturation(final float saturation) {
        mSaturation = saturation;
        setFloat(mSaturationLocation, mSaturation);
    }
}
