/*
 * Runs the unsharpmask shader with intensity, threshold and blur size fixed at construction, sends
 * them as uniforms before each draw, and calls getDrawBitmap once each draw finishes.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

/**
 * 锐化
 */

public class UnsharpMaskFilter extends GPUImageFilter {
    /**
     * Read once when the class is loaded, which needs the application from
     * CameraApp.getApplication to exist.
     */
    private static String fragmentShadow = ShaderUtils.
            readAssetsTextFile(CameraApp.getApplication(),
            "shader/artfilter/common/unsharpmask.glsl");

    private float mIntensityValue;
    private int mIntensityHandle;

    private float mThresholdValue;
    private int mThresholdHandle;

    /**
     * An int, unlike the other two values, because it is sent to blur_size with glUniform1i.
     */
    private int mBlurValue;

    private int mBlurHandle;

    public UnsharpMaskFilter(Context context,float intensityValue,float thresholdValue,int blurValue) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShadow);

        mIntensityValue = intensityValue;
        mThresholdValue = thresholdValue;
        mBlurValue = blurValue;


    }

    @Override
    public void onInit() {
        super.onInit();

        mIntensityHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Intensity");
        mThresholdHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Threshold");
        // Named blur_size, unlike the u_ prefix of the other two; a name missing from the shader
        // gives -1, and setting -1 has no effect.
        mBlurHandle = GLES20.glGetUniformLocation(mGLProgId, "blur_size");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1f(mIntensityHandle, mIntensityValue);
        GLES20.glUniform1f(mThresholdHandle, mThresholdValue);
        // glUniform1i suits an int uniform; a float blur_size in the shader would raise
        // GL_INVALID_OPERATION instead of being set.
        GLES20.glUniform1i(mBlurHandle, mBlurValue);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, vertexBuffer, textureBuffer);
        // Runs after super.onDraw, so it comes once this pass is drawn; any value it returns is
        // not kept.
        getDrawBitmap();
    }
}
