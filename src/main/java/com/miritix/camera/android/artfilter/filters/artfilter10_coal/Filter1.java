/*
 * Applies a fragment shader read from the assets, driving its u_Saturation and u_Contrast uniforms
 * from two stored floats. onInit looks up the uniform locations and the slider callbacks update
 * the floats. onDrawArraysPre pushes both floats on every draw, so a change shows from the next
 * frame on.
 */
package com.miritix.camera.android.artfilter.filters.artfilter10_coal;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

public class Filter1 extends ArtGpuImageFilter {

    /**
     * Read once when the class loads, using the application context, and shared by every instance.
     */
    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(CameraApp.getApplication(), "shader/artfilter/filter4/filter1.glsl");
    private int mFilterInputTextureUniform2;
    public int mFilterSourceTexture2 = -1;

    private Bitmap mBitmap;

    private int mSaturationHandle;
    private int mContrastHandle;
    /**
     * Starts at 1.0 for saturation and 1.6 for contrast; 1.6 is also the upper bound passed in
     * contrastChange.
     */
    private float mSaturationValue = 1.0f;
    private float mContrastValue = 1.6f;

    public Filter1(Context context) {
        super(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit so that getProgram() refers to the program that call set
        // up.
        mSaturationHandle = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        mContrastHandle = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1f(mSaturationHandle, mSaturationValue);
        GLES20.glUniform1f(mContrastHandle, mContrastValue);
    }

    @Override
    public void saturationChange(int progree) {
        mSaturationValue = range(progree, 0.0f, 2.0f);
    }

    @Override
    public void contrastChange(int progree) {
        mContrastValue = range(progree, 0.4f, 1.6f);
    }

    @Override
    public float getDefaultContrastValue() {
        // Returns the current value rather than a fixed default, so after a contrastChange call it
        // reports the changed value, not 1.6.
        return mContrastValue;
    }

    @Override
    public float getDefaultSaturationValue() {
        return mSaturationValue;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId,cubeBuffer,textureBuffer);
    }
}
