/*
 * ImageRenderer subclass that keeps the last usable bitmap passed to setImageBitmap and uploads it
 * as a texture when the GL surface is created. After that it sets a black clear color, disables
 * depth testing and initializes the filter. The other callbacks defer to the base class.
 */
package com.miritix.camera.android.livewallpaper;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageRenderer;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallPaperRenderer extends ImageRenderer {
    /**
     * Most recent non-null, non-recycled bitmap from setImageBitmap; null or recycled bitmaps
     * leave it unchanged.
     */
    private Bitmap mCurrentBitmap;

    public WallPaperRenderer(GPUImageFilter filter) {
        super(filter);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Called here because onSurfaceCreated runs on the GL thread with a current context, which
        // texture upload needs.
        createTextureID();

        // set the background color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        // disable depth testing
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        mFilter.init();
    }

    private void createTextureID() {
        if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
            // The result replaces the base class's texture id.
            mGLTextureId = OpenGlUtils.loadTexture(mCurrentBitmap, -1, false);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        // Stored only when usable, but the base call still receives any bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            mCurrentBitmap = bitmap;
        }
        super.setImageBitmap(bitmap, recycle);
    }

    @Override
    public void onSurfaceDestroy() {
        super.onSurfaceDestroy();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
    }

    public void handleOffsetsChanged(float xOffset, float yOffset) {

    }
}
