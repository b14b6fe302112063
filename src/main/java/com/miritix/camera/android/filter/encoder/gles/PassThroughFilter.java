/*
 * Draws a texture as a full-viewport quad with a program built from GPUImageFilter's no-op
 * shaders. The vertex and texture-coordinate buffers are built once in the constructor. init()
 * compiles the program and looks up the attribute and sampler locations, which each onDrawFrame()
 * uses after running queued pre-draw tasks.
 */
package com.miritix.camera.android.filter.encoder.gles;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 原样把纹理画满当前绘制目标 (帧缓冲的纹理方向不变)
 */
public class PassThroughFilter extends AbsFilter {
    private static final float[] TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;
    private int mProgram;
    private int mPositionLocation;
    private int mTextureCoordinateLocation;
    private int mTextureLocation;

    /**
     * @param context kept for filters drawn from asset shaders; this one has its shader inline
     */
    public PassThroughFilter(Context context) {
        mCubeBuffer = buffer(GPUImageFilter.CUBE);
        mTextureBuffer = buffer(TEXTURE);
    }

    private static FloatBuffer buffer(float[] data) {
        // Four bytes per float, in native byte order as GL expects for client-side arrays. The
        // position is reset so that GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(data)).position(0);
        return buffer;
    }

    @Override
    public void init() {
        mProgram = OpenGlUtils.loadProgram(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);
        mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
        mTextureCoordinateLocation = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mTextureLocation = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
    }

    @Override
    public void onDrawFrame(int textureId) {
        // Pending tasks run first so that changes they make apply to this frame.
        runPreDrawTasks();
        // The size comes from onFilterChanged(); until that is called it is 0×0.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        ((Buffer) mCubeBuffer).position(0);
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mCubeBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        ((Buffer) mTextureBuffer).position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateLocation);
        // The texture goes on unit 0, which the sampler uniform is set to below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mTextureLocation, 0);
        // Four vertices drawn as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void destroy() {
        // 0 means no program, so repeated destroy() calls delete the program only once.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
