/*
 * A single-pass GPU filter whose fragment shader is read from an asset file and driven by three
 * uniforms: a float intensity, a float threshold and an integer blur size. The values are fixed at
 * construction. onInit looks up the uniform locations once the program is linked, and
 * onDrawArraysPre uploads the values before every draw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter12_flow;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

public class Filter2 extends GPUImageFilter {
    private float mIntensityValue;
    private float mThresholdValue;
    private int mBlurValue;

    private int mIntensityHandle;
    private int mThresholdHandle;
    private int mBlurHandle;

    /**
     * This is static, so the shader text is read once when the class loads, using the application
     * context rather than the constructor's context.
     */
    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(
            CameraApp.getApplication(), "shader/artfilter/filter12/filter2.glsl");

    public Filter2(Context context, float intensityValue, float thresholdValue, int blurValue) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
        mIntensityValue = intensityValue;
        mThresholdValue = thresholdValue;
        mBlurValue = blurValue;
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match the uniforms declared in filter2.glsl. A missing name yields
        // location -1, and GLES silently ignores uploads to -1.
        mIntensityHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Intensity");
        mThresholdHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Threshold");
        mBlurHandle = GLES20.glGetUniformLocation(mGLProgId, "blur_size");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1f(mIntensityHandle, mIntensityValue);
        GLES20.glUniform1f(mThresholdHandle, mThresholdValue);
        // This uses glUniform1i because blur_size is uploaded as an integer; the other two values
        // are floats.
        GLES20.glUniform1i(mBlurHandle, mBlurValue);
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
