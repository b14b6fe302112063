/*
 * Sets up a GLSurfaceView for the wallpaper preview with an OpenGL ES 2 context, 8-bit RGBA color,
 * a 16-bit depth buffer and no stencil, and a WallPaperRenderer built around the controller's
 * filter. setImage and deleteImage change the renderer's image and ask for a redraw.
 */
package com.miritix.camera.android.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.log.Loger;

public class WallpaperGlController extends BaseGLController<WallPaperRenderer> {

    public WallpaperGlController(Context context, boolean isCamera) {
        super(context, isCamera);
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        Loger.d("asdfsdf", "mGlSurfaceView.getHolder() : " + mGlSurfaceView.getHolder());
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.setRenderer(mRenderer);
        // Frames are drawn continuously, so requestRender does not control when drawing happens.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public WallPaperRenderer createRenderer(Context context) {
        // The renderer is given whatever filter the controller holds at creation time.
        return new WallPaperRenderer(mFilter);
    }

    /**
     * Empty override, so scale types set on this controller have no effect.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    public void setImage(final Bitmap bitmap) {
        mRenderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public void deleteImage() {
        mRenderer.deleteImage();
        requestRender();
    }

    public WallPaperRenderer getRenderer() {
        return mRenderer;
    }

}
