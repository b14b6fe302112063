/*
 * Callback invoked when a GL frame is drawn.
 */
package com.miritix.camera.faceunity;

public interface GlDrawFrameListener {

    void onDrawFrame();
}
