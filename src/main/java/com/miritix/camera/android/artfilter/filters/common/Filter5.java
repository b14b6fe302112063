/*
 * Runs one pass of the filter5 shader loaded through DecryptGpuImageFilter and gives it the output
 * size in pixels as u_Size.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.DecryptGpuImageFilter;

import java.nio.FloatBuffer;

/**
 * @function: 第五个滤镜
 */

public class Filter5 extends DecryptGpuImageFilter{
    //Uniform
    private int mSizeHandle;
    public Filter5(Context context) {
        super("shader/artfilter/common/filter5.glsl");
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
        // Sent on every draw, so the shader sees the size set by the latest onOutputSizeChanged.
        GLES20.glUniform2f(mSizeHandle, getOutputWidth(), getOutputHeight());
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId,cubeBuffer,textureBuffer);
    }
}
