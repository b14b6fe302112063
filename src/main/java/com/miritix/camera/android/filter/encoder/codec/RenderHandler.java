/*
 * Runs a dedicated thread that draws a GL texture onto an encoder's input Surface. Callers only
 * set request fields under mSync and notify. The thread's loop reads those requests, rebuilds its
 * EGL display, context and window surface when a new context is set, and performs one draw per
 * pending draw request. Once release is requested, all requests are ignored, and the thread tears
 * down EGL before it ends.
 */
package com.miritix.camera.android.filter.encoder.codec;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import com.miritix.camera.android.filter.encoder.gles.AbsFilter;

/**
 * 视频编码的绘制线程: 用与 GL 线程共享的 EGL 上下文, 把录制纹理经绘制器画到编码器的输入 Surface.
 */
public class RenderHandler implements Runnable {
    private static final String TAG = "RenderHandler";
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Guards every request field and is the monitor the thread waits on.
     */
    private final Object mSync = new Object();
    private EGLContext mSharedContext;
    private Surface mSurface;
    private int mTextureId = -1;
    private int mWidth;
    private int mHeight;
    private AbsFilter mDrawer;
    private boolean mRequestSetEglContext;
    private boolean mRequestRelease;
    /**
     * A count rather than a flag: three draw() calls made while a frame is being drawn produce
     * three more frames.
     */
    private int mRequestDraw;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    public static RenderHandler createHandler(final String name) {
        final RenderHandler handler = new RenderHandler();
        // The caller holds mSync while starting the thread, so the notifyAll in run() cannot come
        // before this wait begins. The handler is therefore returned only after the thread has
        // reset its flags. If interrupted, the flag is restored and the handler is returned early.
        synchronized (handler.mSync) {
            new Thread(handler, name).start();
            try {
                handler.mSync.wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return handler;
    }

    /**
     * Drawer of the recorded texture; it is set up on this thread with the EGL context.
     */
    public void setEglDrawer(final AbsFilter drawer) {
        synchronized (mSync) {
            // Must be set before setEglContext: internalPrepare calls init() on it, and with a
            // null drawer the set-up fails and is logged.
            mDrawer = drawer;
        }
    }

    public void setEglContext(final EGLContext sharedContext, final int textureId, final Surface surface,
                              final int width, final int height) {
        synchronized (mSync) {
            if (mRequestRelease) {
                return;
            }
            mSharedContext = sharedContext;
            mTextureId = textureId;
            mSurface = surface;
            mWidth = width;
            mHeight = height;
            // The EGL objects are built later on the render thread; this only flags the request.
            mRequestSetEglContext = true;
            mSync.notifyAll();
        }
    }

    public void draw() {
        synchronized (mSync) {
            if (mRequestRelease) {
                return;
            }
            mRequestDraw++;
            mSync.notifyAll();
        }
    }

    public void release() {
        synchronized (mSync) {
            if (mRequestRelease) {
                return;
            }
            mRequestRelease = true;
            mSync.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (mSync) {
            mRequestSetEglContext = mRequestRelease = false;
            mRequestDraw = 0;
            // This releases createHandler() from its wait.
            mSync.notifyAll();
        }
        boolean localRequestDraw;
        while (true) {
            synchronized (mSync) {
                if (mRequestRelease) {
                    break;
                }
                if (mRequestSetEglContext) {
                    mRequestSetEglContext = false;
                    // Runs while mSync is held, so callers of setEglContext, draw and release
                    // block until the EGL set-up finishes.
                    internalPrepare();
                }
                // Takes one draw request per pass; any that remain keep the loop from waiting.
                localRequestDraw = mRequestDraw > 0;
                if (localRequestDraw) {
                    mRequestDraw--;
                }
            }
            // Drawing happens outside the lock so requests can be posted meanwhile. The surface
            // check skips draws before set-up or after a failed one, because failure leaves
            // mEGLSurface at EGL_NO_SURFACE.
            if (localRequestDraw) {
                if (mEGLSurface != EGL14.EGL_NO_SURFACE && mTextureId >= 0) {
                    EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
                    mDrawer.onDrawFrame(mTextureId);
                    // Stamps the frame with the current monotonic time as its presentation time
                    // before swapBuffers submits it to the encoder.
                    EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, System.nanoTime());
                    EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
                }
            } else {
                synchronized (mSync) {
                    try {
                        mSync.wait();
                    } catch (final InterruptedException e) {
                        // An interrupt ends the loop just as a release request does.
                        break;
                    }
                }
            }
        }
        synchronized (mSync) {
            // Marked as released so that requests made after the thread has gone are ignored.
            mRequestRelease = true;
            internalRelease();
        }
    }

    private void internalPrepare() {
        // Earlier EGL objects are torn down first, so a second setEglContext rebuilds everything
        // with the new values.
        internalRelease();
        try {
            mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            // eglInitialize writes the major version to index 0 and the minor version to index 1.
            int[] version = new int[2];
            if (mEGLDisplay == null || mEGLDisplay == EGL14.EGL_NO_DISPLAY
                    || !EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                throw new IllegalStateException("no EGL display");
            }
            int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one config is asked for; a count below 1 means none matched.
            if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1) {
                throw new IllegalStateException("no recordable EGL config");
            }
            // Sharing mSharedContext lets the texture created on the caller's GL thread be drawn
            // from this context.
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0],
                    mSharedContext != null ? mSharedContext : EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], mSurface,
                    new int[]{EGL14.EGL_NONE}, 0);
            if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT || mEGLSurface == null
                    || mEGLSurface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                throw new IllegalStateException("no EGL surface for the encoder");
            }
            // The drawer's GL objects are created while this context is current, sized to the
            // encoder's width and height.
            mDrawer.init();
            mDrawer.onFilterChanged(mWidth, mHeight);
        } catch (final RuntimeException e) {
            Log.e(TAG, "encoder EGL set up failed", e);
            internalRelease();
        }
    }

    private void internalRelease() {
        if (mEGLDisplay != null && mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The drawer's objects belong to this context, so they are destroyed only when a
            // surface from a successful set-up exists.
            if (mDrawer != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
                mDrawer.destroy();
            }
            // The context is detached before the surface and context are destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mEGLSurface != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            }
            if (mEGLContext != null && mEGLContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            }
        }
        // The draw loop and the next release test against these NO_ values.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }
}
