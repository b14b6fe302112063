/*
 * Builds an EGL display, an RGBA8888 OpenGL ES 2 config, a context and a pbuffer of the given
 * size, and binds them to the constructing thread before anything else can run. setRenderer then
 * hands the renderer the surface-created and surface-changed callbacks once. After that, each
 * getBitmap draws a frame and reads it back through OpenGlUtils.readPixels. All later calls have
 * to come from that same thread, and destroy unbinds and frees the surface and context.
 */
package com.miritix.camera.android.filter.image;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.miritix.camera.android.filter.utils.OpenGlUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Off-screen EGL pbuffer surface of a fixed size, current on the thread that made it, for
 * rendering a picture through a filter without a view.
 */
class PixelBuffer {
    /**
     * Key in the context attribute list; followed by 2 it asks for an OpenGL ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Renderable-type bit that limits config choice to configs able to run ES 2.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int mWidth;
    private final int mHeight;
    private final EGL10 mEGL;
    private final EGLDisplay mEGLDisplay;
    private final EGLContext mEGLContext;
    private final EGLSurface mEGLSurface;
    private final GL10 mGL;
    private GLSurfaceView.Renderer mRenderer;

    /**
     * @throws IllegalStateException when no EGL display, config, context or surface can be had
     */
    PixelBuffer(final int width, final int height) {
        mWidth = width;
        mHeight = height;

        mEGL = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == null || mEGLDisplay == EGL10.EGL_NO_DISPLAY
                || !mEGL.eglInitialize(mEGLDisplay, new int[2])) {
            throw new IllegalStateException("no EGL display");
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
        // Only one config is asked for; a failed call, zero matches or a null slot all end
        // construction.
        if (!mEGL.eglChooseConfig(mEGLDisplay, attribList, configs, 1, numConfig) || numConfig[0] < 1
                || configs[0] == null) {
            throw new IllegalStateException("no EGL config");
        }
        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, configs[0],
                new int[]{EGL10.EGL_WIDTH, mWidth, EGL10.EGL_HEIGHT, mHeight, EGL10.EGL_NONE});
        // destroy runs before throwing, so a context made without a usable surface, or a pair that
        // could not be made current, is freed; destroy skips handles that are null or EGL_NO_*.
        if (mEGLContext == null || mEGLContext == EGL10.EGL_NO_CONTEXT
                || mEGLSurface == null || mEGLSurface == EGL10.EGL_NO_SURFACE
                || !mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            destroy();
            throw new IllegalStateException("no EGL pbuffer");
        }
        mGL = (GL10) mEGLContext.getGL();
    }

    /**
     * Must run before getBitmap and on the constructing thread; the renderer learns the surface
     * exists and has the pbuffer's size, with no EGL config passed.
     */
    void setRenderer(final GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        mRenderer.onSurfaceCreated(mGL, null);
        mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
    }

    /**
     * Draws one frame (the renderer's queued work runs first) and reads it.
     */
    Bitmap getBitmap() {
        mRenderer.onDrawFrame(mGL);
        // Reads whatever frame buffer is bound after drawing, which is the pbuffer unless the draw
        // left another one bound.
        return OpenGlUtils.readPixels(mWidth, mHeight);
    }

    void destroy() {
        // Unbinding first means neither the surface nor the context is current while it is being
        // destroyed.
        mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (mEGLSurface != null && mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
        }
        if (mEGLContext != null && mEGLContext != EGL10.EGL_NO_CONTEXT) {
            mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
        }
    }
}
