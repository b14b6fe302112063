/*
 * Draws the input texture unchanged through a pass-through shader pair and crops it to the
 * output's aspect ratio only by editing texture coordinates. When the camera size changes,
 * resetSqureBuffer compares the camera and output ratios, rewrites entries of TEXTURE_SQUARE and
 * refills mSqureGLTextureBuffer from it. onDraw then always samples with that buffer and ignores
 * the coordinates the caller passes.
 */
package com.miritix.camera.android.filter.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AdjustRadioFilter extends GPUImageFilter {
    /**
     * Four (x, y) pairs in index order 0..7; resetSqureBuffer rewrites only index 1 and 3 (y of
     * the first two pairs) and 2 and 6 (x of the second and fourth pairs). It is static, so every
     * instance of this class reads and writes the same array.
     */
    public static final float TEXTURE_SQUARE[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    private FloatBuffer mSqureGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_SQUARE.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    private final FloatBuffer mOldSqureGLTextureBuffer;
    public AdjustRadioFilter() {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        ((Buffer) mSqureGLTextureBuffer.put(TEXTURE_SQUARE)).position(0);
        changeSize();
        mOldSqureGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_SQUARE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mOldSqureGLTextureBuffer.put(TEXTURE_SQUARE)).position(0);
    }
    /**
     * Clear resets position and limit so all eight floats can be written again, and position 0
     * makes the buffer readable from the start.
     */
    private void changeSize() {
        ((Buffer) mSqureGLTextureBuffer).clear();
        ((Buffer) mSqureGLTextureBuffer.put(TEXTURE_SQUARE)).position(0);
    }
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

    }
    @Override
    public void onCameraSizeChanged(int width, int height) {
        super.onCameraSizeChanged(width, height);
        resetSqureBuffer(getOutputWidth(),getOutputHeight());
    }
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, mSqureGLTextureBuffer);
    }
    /**
     * Example: a 1280x720 camera (ratio 0.5625) on a 720x1440 output (0.5) takes the first branch,
     * where the scaled width is 720*1440/1280 = 810 and cutRatio = (810-720)/810 ≈ 0.111, so the
     * right x values become ≈ 0.889. Each branch sets all four edited slots, so no earlier result
     * survives, and a NaN ratio, as when both sizes are 0, fails both comparisons and restores the
     * full 0..1 range.
     */
    public void resetSqureBuffer(int videoWidth,int videoHeight) {
        ((Buffer) mOldSqureGLTextureBuffer.put(mSqureGLTextureBuffer)).position(0);
        // The put above leaves mSqureGLTextureBuffer positioned at its end; changeSize at the
        // bottom clears and refills it, so onDraw reads from 0 again.
        float cameraR = mCameraHeight * 1.0f / mCameraWidth;
        float previewR = videoWidth * 1.0f / videoHeight;
        if (cameraR > previewR) { //拉伸上下
            float cameraNewH = videoHeight;
            float cameraNewW = mCameraHeight * cameraNewH / mCameraWidth;

            float cutRatio = (cameraNewW - videoWidth) * 1.0f / cameraNewW;
            //两点
            TEXTURE_SQUARE[1] = 0;
            TEXTURE_SQUARE[3] = 0;
            TEXTURE_SQUARE[2] = 1.0f - cutRatio;
            TEXTURE_SQUARE[6] = 1.0f - cutRatio;
        } else if (cameraR < previewR) { //拉伸左右
            float cameraNewW = videoWidth;
            float cameraNewH = mCameraWidth * cameraNewW / mCameraHeight;

            float cutRatio = (cameraNewH - videoHeight) * 1.0f / cameraNewH;

            TEXTURE_SQUARE[1] = cutRatio;
            TEXTURE_SQUARE[3] = cutRatio;
            TEXTURE_SQUARE[2] = 1.0f;
            TEXTURE_SQUARE[6] = 1.0f;
        } else {
            TEXTURE_SQUARE[1] = 0;
            TEXTURE_SQUARE[3] = 0;
            TEXTURE_SQUARE[2] = 1.0f;
            TEXTURE_SQUARE[6] = 1.0f;
        }
        changeSize();
    }
}
