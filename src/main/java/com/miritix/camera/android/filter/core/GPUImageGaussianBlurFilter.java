/*
 * Blurs in two separable passes held as the group's two children, vertical first and horizontal
 * second, each taking nine samples along one axis. updateOffsets turns mBlurSize into a
 * texture-coordinate step for each axis. It divides by either the stored reference size or the
 * current output size and sends the steps to the passes. It runs again whenever the output size or
 * the blur size changes.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 高斯模糊: 先竖直后水平两次 9 点采样. blurSize 为采样间隔 (像素), 按参考输出大小换算,
 * 使同一参数在预览和原图上模糊程度一致.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilterGroup {
    /**
     * Places the nine coordinates at -4 to +4 steps of texelOffset around the fragment, so sample
     * 4 is the fragment itself.
     */
    public static final String BLUR_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform highp vec2 texelOffset;\n" +
            "\n" +
            "varying highp vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        blurCoordinates[i] = inputTextureCoordinate.xy + texelOffset * float(i - 4);\n" +
            "    }\n" +
            "}";

    /**
     * The weights rise from 0.05 to 0.18 and fall back again, summing to 1.0, so a flat colour
     * comes out unchanged.
     */
    public static final String BLUR_FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "varying highp vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 sum = vec4(0.0);\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[0]) * 0.05;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[1]) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[2]) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[3]) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[4]) * 0.18;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[5]) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[6]) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[7]) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[8]) * 0.05;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    protected float mBlurSize;
    /**
     * Zero means there is no reference, and the current output size is used instead.
     */
    private float mReferenceWidth;
    private float mReferenceHeight;
    private final BlurPass mVerticalPass = new BlurPass();
    private final BlurPass mHorizontalPass = new BlurPass();

    public GPUImageGaussianBlurFilter(float blurSize) {
        super(null);
        mBlurSize = blurSize;
        // The order of adding sets the drawing order, so the horizontal pass reads the vertical
        // pass's output.
        addFilter(mVerticalPass);
        addFilter(mHorizontalPass);
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
        // Clearing the reference makes the step follow the current output size.
        mReferenceWidth = 0;
        mReferenceHeight = 0;
        updateOffsets();
    }

    /**
     * Blur size chosen while the output had the given size; the sampling step keeps the same
     * share of the picture at any other output size.
     */
    public void setBlurSizeWithOutputSize(float blurSize, float outputWidth, float outputHeight) {
        mBlurSize = blurSize;
        mReferenceWidth = outputWidth;
        mReferenceHeight = outputHeight;
        updateOffsets();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateOffsets();
    }

    private void updateOffsets() {
        // Example: blurSize 2 with a reference height of 1000 gives dy 0.002. That is one pixel on
        // an output 500 tall and four pixels on one 2000 tall, the same share of the picture.
        float width = mReferenceWidth > 0 ? mReferenceWidth : mOutputWidth;
        float height = mReferenceHeight > 0 ? mReferenceHeight : mOutputHeight;
        // While no size is known both values are zero and the offsets are left alone;
        // onOutputSizeChanged applies them later.
        if (width > 0 && height > 0) {
            mVerticalPass.setOffset(0, mBlurSize / height);
            mHorizontalPass.setOffset(mBlurSize / width, 0);
        }
    }

    private static class BlurPass extends GPUImageFilter {
        private int mTexelOffsetLocation;
        /**
         * Kept so that onInitialized can send an offset that was set before the program existed.
         */
        private float[] mOffset = {0, 0};

        BlurPass() {
            super(BLUR_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            mTexelOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelOffset");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            setFloatVec2(mTexelOffsetLocation, mOffset);
        }

        void setOffset(float dx, float dy) {
            mOffset = new float[]{dx, dy};
            setFloatVec2(mTexelOffsetLocation, mOffset);
        }
    }
}
