/*
 * Adjusts saturation and contrast in one shader pass. The fragment shader is read from an asset
 * file, and the vertex shader passes position and texture coordinates through. onInit looks up the
 * two uniform handles once. The change methods only store new values, and onDrawArraysPre uploads
 * the stored values before every draw, so a change shows on the next frame drawn.
 */
package com.miritix.camera.android.artfilter.filters.artfilter4_lively;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

public class Filter1 extends ArtGpuImageFilter {
    public int mFilterSourceTexture2 = -1;
    /**
     * Read once when the class loads, through the application context, so every instance shares
     * the same shader source.
     */
    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(
            CameraApp.getApplication(),"shader/artfilter/filter4/filter1.glsl");
    private int mFilterInputTextureUniform2;
    private Bitmap mBitmap;
    private int mSaturationHandle;
    private int mContrastHandle;
    /**
     * The starting values are saturation 1.0 and contrast 1.13. They are uploaded on every draw
     * until a change method replaces them.
     */
    private float mSaturationValue = 1.0f;
    private float mContrastValue = 1.13f;

    public Filter1(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Both handles are looked up once here and reused on every draw by onDrawArraysPre.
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
        // 范围在0.0-2.0之间
        mSaturationValue = range(progree, 0.0f, 2.0f);
    }

    @Override
    public void contrastChange(int progree) {
        // 范围在0.4-1.6之间
        mContrastValue = range(progree, 0.4f, 1.6f);
    }

    /**
     * Returns the current value, not the initial 1.13, so after contrastChange it reports the
     * changed value.
     */
    @Override
    public float getDefaultContrastValue() {
        return mContrastValue;
    }

    @Override
    public float getDefaultSaturationValue() {
        return mSaturationValue;
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
            final FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
