/*
 * Drives a GLSurfaceView's renderer synchronously under Robolectric. setRenderer stores the
 * renderer, queueEvent runs the task at once, and requestRender or a direct drawFrame call renders
 * one frame on the caller's thread. The surface callbacks and the render mode are ignored, so the
 * renderer's create, resize and draw calls come only from drawFrame, which remembers the last size
 * in width and height.
 */
package com.miritix.camera.android.shoot.testutil;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Test-side stand-in for the GL surface (Robolectric has no OpenGL ES): no GL thread is started;
 * the renderer's callbacks run on the calling thread when a frame is asked for, so the project's
 * renderer and filter code runs through (its GLES20 calls do nothing).
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceStandIn extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;
    /**
     * Null until setRenderer runs; until then drawFrame returns at once.
     */
    private GLSurfaceView.Renderer renderer;
    /**
     * Zero means onSurfaceCreated has not run yet; drawFrame never stores less than 1, so the
     * create call happens only once.
     */
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected synchronized void queueEvent(Runnable r) {
        r.run();
    }

    @Implementation
    protected void requestRender() {
        drawFrame();
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** One frame, as the display would ask for it after a camera frame arrives. */
    public synchronized void drawFrame() {
        if (renderer == null) {
            return;
        }
        // Clamped to at least 1, so a view that has not been laid out (0x0) gets a 1x1 surface and
        // the first frame always differs from the initial 0 and triggers onSurfaceChanged.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        if (width == 0) {
            renderer.onSurfaceCreated(null, null);
        }
        if (w != width || h != height) {
            width = w;
            height = h;
            renderer.onSurfaceChanged(null, w, h);
        }
        renderer.onDrawFrame(null);
    }
}
