/*
 * Runs one pass of the filter6 shader, sending the output size as u_Size and a sigma fixed at
 * construction as u_Sigma.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.DecryptGpuImageFilter;

import java.nio.FloatBuffer;

/**
 * @function: 第六个滤镜
 */

public class Filter6 extends DecryptGpuImageFilter{
    //Uniform
    private int mSizeHandle;
    private int mSigmaHandle;
    private float mSigma;
    public Filter6(Context context) {
        // Uses a sigma of 2.0 when none is given.
        this(context,2.0f);
    }

    public Filter6(Context context,float sigma) {
        super("shader/artfilter/common/filter6.glsl");
        this.mSigma = sigma;
    }
    @Override
    public void onInit() {
        super.onInit();
        mSizeHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Size");
        mSigmaHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Sigma");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform2f(mSizeHandle, getOutputWidth(), getOutputHeight());
        // Both values are resent on every draw; sigma never changes after construction, while the
        // size follows onOutputSizeChanged.
        GLES20.glUniform1f(mSigmaHandle, mSigma);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId,cubeBuffer,textureBuffer);
    }
}
