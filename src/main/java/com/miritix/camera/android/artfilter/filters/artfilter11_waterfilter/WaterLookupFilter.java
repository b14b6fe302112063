/*
 * Feeds a second image, decoded from a drawable resource, to the shader's inputImageTexture2
 * sampler. setBitmap keeps the bitmap and queues its upload with runOnDraw. onDrawArraysPre binds
 * that texture to unit 3 before each draw, and onDestroy deletes it so the next onInit can upload
 * again.
 */
package com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

public class WaterLookupFilter extends ArtGpuImageFilter {

    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(CameraApp.getApplication(), "shader/artfilter/waterfilter/water_lookup.glsl");
    private int mFilterInputTextureUniform2;
    /**
     * -1 means no texture has been uploaded yet; the queued upload runs only while it is -1.
     */
    public int mFilterSourceTexture2 = -1;

    private Bitmap mBitmap;

    public WaterLookupFilter(Context context,int waterResId) {
        super(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
        setBitmap(BitmapFactory.decodeResource(context.getResources(), waterResId));
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // Queues the upload of the stored bitmap again, so a filter initialised after onDestroy
        // gets its texture back.
        setBitmap(mBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
            mFilterSourceTexture2 = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous one kept; null clears the stored bitmap
        // and queues nothing.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        if(mBitmap == null){
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Once a texture exists, later bitmaps are stored but not uploaded, so the first
                // upload stays in use until onDestroy.
                if (mFilterSourceTexture2 == -1) {
                    // Checked again because the bitmap may be recycled between queueing and
                    // running.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    mFilterSourceTexture2 =OpenGlUtils.loadTexture(bitmap, -1, false);
                }
            }
        });
    }
}
