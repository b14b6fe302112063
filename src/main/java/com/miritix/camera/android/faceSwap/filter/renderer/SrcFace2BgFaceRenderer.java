/*
 * Draws a caller-supplied textured triangle mesh with a pass-through program whose vertex shader
 * negates y. The constructor links the program and takes an interleaved vertex FloatBuffer and a
 * ShortBuffer of indices, and onInit creates two GL buffer objects. Each onDraw re-uploads both
 * Java buffers into those GL buffers and draws a fixed index count, sampling the given texture.
 * resetFaceModuleBuffer swaps in new mesh data between draws, and construction and drawing both
 * need a current GL context.
 */
package com.miritix.camera.android.faceSwap.filter.renderer;

import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class SrcFace2BgFaceRenderer {
    /**
     * Multiplies the fixed per-face index count in onDraw; with 1 the draw covers 2400 indices,
     * which is 800 triangles.
     */
    private final int mFaceCount = 1;
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    gl_Position.y = -position.y;\n" +
            "   textureCoordinate=inputTextureCoordinate;\n" +
            " }";
    public final static String OVERLAY_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            " }";

    protected int mGLAttribPosition;

    private int mVertexDataBufferId;
    private int mPointIndicesId;

    /**
     * 输入纹理的 uniform 位置
     */
    private int mGLUniformTexture;

    private FloatBuffer mFloatBuffer;
    private ShortBuffer mOrCreateMeshDrawingIndexBuffer;

    private int mBlendAttribute;

    private final int mProgramId;


    /**
     * Element 0 of buffers must be the FloatBuffer of interleaved vertices (three position floats,
     * then two texture floats each), and element 1 must be the ShortBuffer of indices. Other types
     * fail the casts with ClassCastException.
     */
    public SrcFace2BgFaceRenderer(ArrayList<Buffer> buffers) {
        mProgramId = OpenGlUtils.loadProgram(VERTEX_SHADER, OVERLAY_BLEND_FRAGMENT_SHADER);
        mOrCreateMeshDrawingIndexBuffer = (ShortBuffer) buffers.get(1);
        mFloatBuffer = (FloatBuffer) buffers.get(0);
        onInit();
    }

    /**
     * Each buffer is replaced only when one is already held, and clear resets the old buffer's
     * position and limit before the reference is dropped.
     */
    public void resetFaceModuleBuffer(ArrayList<Buffer> buffers) {
        if (mFloatBuffer != null) {
            mFloatBuffer.clear();
            mFloatBuffer = (FloatBuffer) buffers.get(0);
        }

        if (mOrCreateMeshDrawingIndexBuffer != null) {
            mOrCreateMeshDrawingIndexBuffer.clear();
            mOrCreateMeshDrawingIndexBuffer = (ShortBuffer) buffers.get(1);
        }
    }

    public void onInit() {
        mGLAttribPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mBlendAttribute = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
        mGLUniformTexture = GLES20.glGetUniformLocation(mProgramId, "inputImageTexture");

        GLES20.glEnableVertexAttribArray(mBlendAttribute);


        int[] bufferHandles = new int[1];
        GLES20.glGenBuffers(1, bufferHandles, 0);
        mVertexDataBufferId = bufferHandles[0];

        bufferHandles = new int[1];
        GLES20.glGenBuffers(1, bufferHandles, 0);
        mPointIndicesId = bufferHandles[0];

        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glEnableVertexAttribArray(mBlendAttribute);

        // The stride is (3+2)*4 = 20 bytes per vertex, and the texture coordinate starts 12 bytes
        // in, after the three position floats; onDraw sets these pointers again after binding.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 3, GLES20.GL_FLOAT, false, (3+2)*4, 0);
        GLES20.glVertexAttribPointer(mBlendAttribute, 2, GLES20.GL_FLOAT, false, (3+2)*4,  3*4);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexDataBufferId);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mPointIndicesId);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glLineWidth(3);
    }

    /**
     * A textureId of -1 skips binding, so the sampler uniform keeps whatever unit it was last set
     * to in this program.
     */
    public void onDraw(int textureId){

        GLES20.glUseProgram(mProgramId);

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 5);
        }

        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glEnableVertexAttribArray(mBlendAttribute);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexDataBufferId);
        // The byte count is capacity times Float.SIZE/8 = 4. For example, 500 vertices × 5 floats
        // is 2500 floats, which uploads 10000 bytes. The count comes from capacity, not from
        // remaining().
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mFloatBuffer.capacity() * Float.SIZE / 8, mFloatBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mPointIndicesId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mOrCreateMeshDrawingIndexBuffer.capacity() * Short.SIZE / 8,
                mOrCreateMeshDrawingIndexBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glVertexAttribPointer(mGLAttribPosition, 3, GLES20.GL_FLOAT, false, (3+2)*4, 0);
        GLES20.glVertexAttribPointer(mBlendAttribute, 2, GLES20.GL_FLOAT, false, (3+2)*4,  3*4);

        // GLES20.GL_TRIANGLES 表示将每三个顶点连成一个三角形
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 2400 * mFaceCount, GLES20.GL_UNSIGNED_SHORT, 0);

        // Disabling both attributes and unbinding the buffers and texture keeps later draws in the
        // same context from inheriting this mesh's state.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(mBlendAttribute);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
