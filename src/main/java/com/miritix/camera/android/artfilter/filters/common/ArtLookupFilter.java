/*
 * Applies a colour lookup table image to the incoming frame and passes saturation, contrast and
 * brightness values to the fragment shader. The constructor decodes the table from a drawable
 * resource and hands it to setBitmap, which queues its upload as a second texture. onInit looks up
 * the uniform handles, and before each draw onDrawArraysPre binds that texture to unit 3 and sends
 * the three current values. saturationChange and contrastChange rewrite those values between
 * draws, and onDestroy recycles the bitmap and deletes the texture.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * This handles the Lookup blend operation
 */
public class ArtLookupFilter extends ArtGpuImageFilter {

    /**
     * Shader to use for Lookup blending
     */
    private static String fragmentShadow = ShaderUtils.
            readAssetsTextFile(CameraApp.getApplication(),
            "shader/artfilter/common/lookup_filter.glsl");
    /**
     * Source texture handle
     */
    public int mFilterSourceTexture2 = -1;
    /**
     * Texture handle
     */
    private int mFilterInputTextureUniform2;
    /**
     * Lut bmp
     */
    private Bitmap mBitmap;
    /**
     * Saturation uniform handle
     */
    private int mSaturationHandle;

    /**
     * Saturation value
     */
    private float mSaturationValue = 1.0f;

    /**
     * Contrast uniform handle
     */
    private int mContrastHandle;
    /**
     * Contrast value
     */
    private float mContrastValue = 1.0f;
    /**
     * Bright uniform handle
     */
    private int mBrightHandle;
    /**
     * Bright value
     */
    private float mBrightValue = 0.0f;

    public ArtLookupFilter(Context context, int drawable, float saturationValue, float contrastValue,
                        float brightValue) {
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

        mSaturationValue = saturationValue;
        mContrastValue = contrastValue;
        mBrightValue = brightValue;
        // 初始化lut图
        setBitmap(BitmapFactory.decodeResource(context.getResources(), drawable));
    }

    /**
     * Uses saturation 1.0 and contrast 1.0, which match the field defaults, but brightness 0.1
     * rather than the field's 0.0.
     */
    public ArtLookupFilter(Context context, int drawable) {
        this(context, drawable, 1.0f, 1.0f, 0.1f);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2"); // This does assume a name of "inputImageTexture2" for second input texture in the fragment shader

        // A uniform missing from the shader gives location -1, and the matching glUniform1f call
        // in onDrawArraysPre then has no effect.
        mSaturationHandle = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        mContrastHandle = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        mBrightHandle = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The unit is selected before binding so the texture lands on unit 3, the same unit the
        // sampler is pointed at next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
        GLES20.glUniform1f(mSaturationHandle, mSaturationValue);
        GLES20.glUniform1f(mContrastHandle, mContrastValue);
        GLES20.glUniform1f(mBrightHandle, mBrightValue);
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored entirely, leaving the previous bitmap and texture in place;
        // null clears mBitmap but schedules nothing.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        if (mBitmap == null) {
            return;
        }
        // The upload is queued with runOnDraw instead of done here, and it happens only while no
        // texture exists, so once a texture is loaded later bitmaps are stored but not uploaded
        // until onDestroy resets the handle to -1.
        runOnDraw(new Runnable() {
            public void run() {
                if (mFilterSourceTexture2 == -1) {
                    // Checked again because the bitmap may have been recycled between queuing and
                    // running.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                }
            }
        });
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public void saturationChange(int progree) {
        // The progress value is handed to range with bounds 0.0 and 2.0; contrast below uses 0.4
        // and 1.6.
        mSaturationValue = range(progree, 0.0f, 2.0f);
    }
    @Override
    public void contrastChange(int progree) {
        mContrastValue = range(progree, 0.4f, 1.6f);
    }


    @Override
    public float getDefaultContrastValue() {
        // Returns the current value, which equals the constructor's value only until
        // contrastChange or saturationChange runs.
        return mContrastValue;
    }
    @Override
    public float getDefaultSaturationValue() {
        return mSaturationValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBitmap != null&&!mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap=null;
        }
        GLES20.glDeleteTextures(1, new int[]{
                mFilterSourceTexture2
        }, 0);
        // Reset so that a later setBitmap, after the filter is initialised again, uploads a fresh
        // texture.
        mFilterSourceTexture2 = -1;
    }
}
