/*
 * Smooths each pixel over a 5 x 5 window, weighting each neighbour by how close its colour is to
 * the centre pixel, so edges between different colours are kept. singleStepOffset, the size of one
 * texel, follows the output size.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 双边滤波: 只平均颜色相近的邻点, 磨平皮肤而保留边缘
 */
public class GPUImageBilateralFilter extends GPUImageFilter {
    /**
     * The centre weight is 0.18 and each of the 24 neighbours weighs up to 0.05. With factor 8, a
     * neighbour whose colour distance reaches 0.125 gets weight 0. Dividing by the weight total
     * keeps brightness even when neighbours drop out, and that total is never below 0.18.
     */
    public static final String BILATERAL_FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform highp vec2 singleStepOffset;\n" +
            "uniform mediump float distanceNormalizationFactor;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 centralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float gaussianWeightTotal = 0.18;\n" +
            "    lowp vec4 sum = centralColor * 0.18;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            if (x == 0 && y == 0) continue;\n" +
            "            lowp vec4 sampleColor = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(float(x), float(y)));\n" +
            "            lowp float distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);\n" +
            "            lowp float gaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);\n" +
            "            gaussianWeightTotal += gaussianWeight;\n" +
            "            sum += sampleColor * gaussianWeight;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / gaussianWeightTotal;\n" +
            "}";

    /**
     * Larger values cut off neighbours at smaller colour differences, so the filter smooths less.
     */
    private float mDistanceNormalizationFactor = 8.0f;
    private int mDisFactorLocation;
    private int mSingleStepOffsetLocation;

    public GPUImageBilateralFilter() {
        super(NO_FILTER_VERTEX_SHADER, BILATERAL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mDisFactorLocation = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mDisFactorLocation, mDistanceNormalizationFactor);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates, for example 1 / 720 for a 720 px wide output.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
