/*
 * Tone-adjustment pass whose fragment shader is read from an app asset. It uploads saturation,
 * contrast and brightness uniforms before each draw. The two slider callbacks map a progress value
 * onto brightness and contrast, and the new value takes effect on the next draw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter9_scribble;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

public class Filter1 extends ArtGpuImageFilter {

    public int mFilterSourceTexture2 = -1;

    private int mSaturationHandle;
    private int mContrastHandle;
    private int mBrightHandle;

    private float mSaturationValue = 1.0f;
    private float mContrastValue = 1.0f;
    private float mBrightValue = 0.1f;

    /**
     * Static, so the asset is read once, when the class loads, and shared by every instance. It is
     * read through the application object rather than the constructor's context.
     */
    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(CameraApp.getApplication(), "shader/artfilter/filter9/filter1.glsl");

    public Filter1(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
    }


    /**
     * Uniform locations are looked up after super.onInit has built the program. A name the shader
     * lacks yields -1, and glUniform1f ignores location -1.
     */
    @Override
    public void onInit() {
        super.onInit();
        mSaturationHandle = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        mContrastHandle = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        mBrightHandle = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Uploaded on every draw because the values can change between frames. No method shown
        // here changes mSaturationValue, so it stays 1.0.
        GLES20.glUniform1f(mSaturationHandle, mSaturationValue);
        GLES20.glUniform1f(mContrastHandle, mContrastValue);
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

    // The saturation slider drives the brightness uniform
    @Override
    public void saturationChange(int progree) {
        float MIN = -0.1f;
        float MAX = 0.15f;
        float value = range(progree, MIN, MAX);
        mBrightValue = value;
    }

    @Override
    public void contrastChange(int progree) {
        // The bounds come out to 0.5 and 1.5, centered on the neutral contrast of 1.0.
        float range = 0.5f;
        float MIN = 1 - range;
        float MAX = 1 + range;
        float value = range(progree, MIN, MAX);
        mContrastValue = value;
    }

    @Override
    public float getDefaultContrastValue() {
        // Returns the current contrast rather than a fixed default, so after contrastChange it
        // reports the last mapped value.
        return mContrastValue;
    }

    @Override
    public float getDefaultSaturationValue() {
        return 1.4f;
    }
}
