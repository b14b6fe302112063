/*
 * Runs one pass of the filter7 shader and supplies the output width and height as u_Size before
 * each draw.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.DecryptGpuImageFilter;

import java.nio.FloatBuffer;

/**
 * @function: 第七个滤镜
 */

public class Filter7 extends DecryptGpuImageFilter{
    private int mSizeHandle;
    public Filter7(Context context) {
        super("shader/artfilter/common/filter7.glsl");
    }
    @Override
    public void onInit() {
        super.onInit();
        mSizeHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Size");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Read at draw time, so a resize takes effect on the next frame without reinitialising.
        GLES20.glUniform2f(mSizeHandle, getOutputWidth(), getOutputHeight());
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId,cubeBuffer,textureBuffer);
    }
}
