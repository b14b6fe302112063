/*
 * Renders an ImageRenderer off screen. initGLContext makes a pbuffer EGL context current, and
 * setRenderer sends the renderer its surface calls. Each requestRender draws a frame, copies the
 * read-back pixels over the target bitmap and notifies the callback. Call initGLContext first;
 * until it succeeds, the render calls do nothing.
 */
package com.miritix.camera.android.collage.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageRenderer;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An off-screen EGL pbuffer the size of the target bitmap. Each render draws the renderer's
 * frame and writes it back into that same (reused) bitmap. All calls belong on the thread that
 * called initGLContext.
 */
public class ReusePixelBuffer {
    /**
     * EGL10 has no names for these values. They request an ES 2 context from eglCreateContext and
     * ES 2 configs from eglChooseConfig.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final Bitmap mTargetBitmap;
    private final int mWidth;
    private final int mHeight;
    private FilterOfflineProcesser.IOfflineRenderCallback mRenderCallback;
    private ImageRenderer mRenderer;

    private EGL10 mEGL;
    private EGLDisplay mEGLDisplay;
    private EGLContext mEGLContext;
    private EGLSurface mEGLSurface;
    private GL10 mGL;
    /**
     * Set only when every EGL step has succeeded; setRenderer and requestRender check it.
     */
    private boolean mReady;

    public ReusePixelBuffer(Bitmap targetBitmap, FilterOfflineProcesser.IOfflineRenderCallback renderCallback) {
        mTargetBitmap = targetBitmap;
        mWidth = targetBitmap.getWidth();
        mHeight = targetBitmap.getHeight();
        mRenderCallback = renderCallback;
    }

    /**
     * Makes the EGL context current on this thread. Without a usable EGL nothing is rendered.
     */
    public void initGLContext() {
        mEGL = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // On failure the method returns with mReady still false. eglInitialize writes the EGL
        // major and minor version into the two ints.
        if (mEGLDisplay == null || mEGLDisplay == EGL10.EGL_NO_DISPLAY
                || !mEGL.eglInitialize(mEGLDisplay, new int[2])) {
            return;
        }
        int[] attribList = {
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        if (!mEGL.eglChooseConfig(mEGLDisplay, attribList, configs, 1, numConfig) || numConfig[0] < 1
                || configs[0] == null) {
            return;
        }
        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        // The pbuffer has the same size as the bitmap, so reading mWidth x mHeight pixels covers
        // the whole surface.
        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, configs[0],
                new int[]{EGL10.EGL_WIDTH, mWidth, EGL10.EGL_HEIGHT, mHeight, EGL10.EGL_NONE});
        // Any failure here releases whatever was created, and destroy skips handles that are null
        // or EGL_NO_*.
        if (mEGLContext == null || mEGLContext == EGL10.EGL_NO_CONTEXT
                || mEGLSurface == null || mEGLSurface == EGL10.EGL_NO_SURFACE
                || !mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            destroy();
            return;
        }
        mGL = (GL10) mEGLContext.getGL();
        mReady = true;
    }

    public void setRenderer(ImageRenderer renderer) {
        mRenderer = renderer;
        if (mReady) {
            // This class has no view to trigger these calls, so they run here once with the
            // pbuffer size. A renderer set before initGLContext never receives them from this
            // class.
            mRenderer.onSurfaceCreated(mGL, null);
            mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
        }
    }

    public void setFilter(GPUImageFilter filter) {
        // Ignored until a renderer is set; otherwise the new filter is drawn at once.
        if (mRenderer != null) {
            mRenderer.setFilter(filter, null);
            requestRender();
        }
    }

    public void setRenderCallback(FilterOfflineProcesser.IOfflineRenderCallback renderCallback) {
        mRenderCallback = renderCallback;
    }

    /**
     * Renders synchronously on the calling thread. It returns silently when the context is not
     * ready, there is no renderer, or the target bitmap is recycled.
     */
    public void requestRender() {
        if (!mReady || mRenderer == null || mTargetBitmap.isRecycled()) {
            return;
        }
        mRenderer.onDrawFrame(mGL);
        Bitmap frame = OpenGlUtils.readPixels(mWidth, mHeight);
        Canvas canvas = new Canvas(mTargetBitmap);
        Paint paint = new Paint();
        // SRC replaces the bitmap's pixels, alpha included, instead of blending the new frame over
        // the previous one.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(frame, 0, 0, paint);
        // The read-back bitmap is only a temporary copy, so it is freed at once.
        frame.recycle();
        FilterOfflineProcesser.IOfflineRenderCallback callback = mRenderCallback;
        if (callback != null) {
            callback.onRendererOver();
        }
    }

    public void destroy() {
        // Cleared first, so a later requestRender does nothing even when the EGL teardown below is
        // skipped.
        mReady = false;
        if (mEGL == null || mEGLDisplay == null || mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            return;
        }
        // The context is released from this thread before the surface and context are destroyed,
        // and then the display is terminated.
        mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (mEGLSurface != null && mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
        }
        if (mEGLContext != null && mEGLContext != EGL10.EGL_NO_CONTEXT) {
            mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
        }
        mEGL.eglTerminate(mEGLDisplay);
    }
}
