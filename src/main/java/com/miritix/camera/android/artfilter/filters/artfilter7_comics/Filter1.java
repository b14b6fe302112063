/*
 * Applies a fragment shader read from an asset, with saturation and brightness uniforms located
 * once in onInit and uploaded before every draw. The saturation control maps into 0.5 to 3.0, and
 * the contrast control drives brightness between -0.1 and 0.1.
 */
package com.miritix.camera.android.artfilter.filters.artfilter7_comics;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

public class Filter1 extends ArtGpuImageFilter {
    /**
     * Static, so the asset is read once when the class loads, through the application object
     * rather than the constructor's context.
     */
    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(
            CameraApp.getApplication(), "shader/artfilter/filter7/filter1.glsl");

    public Filter1(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
    }

    public int mFilterSourceTexture2 = -1;

    private int mSaturationHandle;
    /**
     * Saturation starts at 1.0 and brightness at 0.0 until the change methods are called.
     */
    private float mSaturationValue = 1.0f;
    private int mBrightHandle;
    private float mBrightValue = 0.0f;

    @Override
    public void onInit() {
        super.onInit();
        // Needs the program created by super.onInit, so the lookups must come after it.
        mSaturationHandle = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        mBrightHandle = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Uploading on every draw makes a new value show on the next frame without further calls.
        GLES20.glUniform1f(mSaturationHandle, mSaturationValue);
        GLES20.glUniform1f(mBrightHandle, mBrightValue);
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void saturationChange(int progree) {
        mSaturationValue = range(progree, 0.5f, 3.0f);
    }

    @Override
    public void contrastChange(int progree) {
        // The contrast control feeds the brightness uniform, not a contrast one.
        mBrightValue = range(progree, -0.1f, 0.1f);
    }

    @Override
    public float getDefaultContrastValue() {
        return 1.0f;
    }

    @Override
    public float getDefaultSaturationValue() {
        // Returns the current saturation, not a fixed default, so it changes after
        // saturationChange.
        return mSaturationValue;
    }
}
