/*
 * Draws the region of a texture covered by a face mesh, in place, onto the current framebuffer.
 * drawMask takes 81 landmark points per face in pixel coordinates and builds one vertex per point,
 * deriving its clip-space position and its texture coordinate from the same normalized point. It
 * then draws the triangulation indexed by FaceSwapUtil's index buffer. Vertex data is streamed
 * into one GL buffer for each face. The constructor links the program and allocates both GL
 * buffers, so it needs a current GL context, and onDestroy deletes the program.
 */
package com.miritix.camera.android.faceSwap.filter.renderer;

import android.opengl.GLES20;

import com.miritix.camera.android.faceSwap.util.FaceSwapUtil;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SrcFace2TranslateBgRenderer {
    private int mProgramId;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mInputImageTextureHandle;

    /**
     * This buffer is heap-allocated, not direct, so array() is available for the copy into
     * mLandMarksBuffer. It holds one face's 81 x,y pairs, which is 162 floats.
     */
    private final FloatBuffer mTemBuffer = FloatBuffer.allocate(81 * 2);
    private float[] mLandMarksBuffer = new float[81 * 2];

    private ShortBuffer mLandMarkIndexesBuffer;
    private final int mPointSize = 81;

    private final FloatBuffer mVertexBuffer;

    private static final String VERTEX_SHADER_MASK = "" +
            "attribute highp vec4 position;\n" +
            "attribute highp vec2 textureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = textureCoord;\n" +
            "}";

    private static final String FRAGMENT_SHADER_MASK = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor =  texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private int mVertexDataBufferId;
    private int mPointIndicesId;

    public SrcFace2TranslateBgRenderer() {
        mLandMarkIndexesBuffer = FaceSwapUtil.getIndexShortBuffer();

        // 81 vertices × 5 floats × 4 bytes gives 1620 bytes, allocated direct and in native byte
        // order as GL uploads need.
        ByteBuffer vbb = ByteBuffer.allocateDirect(mPointSize * 5 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();

        init();
    }

    private void init() {
        mProgramId = OpenGlUtils.loadProgram(VERTEX_SHADER_MASK, FRAGMENT_SHADER_MASK);
        mPositionHandle = GLES20.glGetAttribLocation(mProgramId, "position");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgramId, "textureCoord");
        mInputImageTextureHandle = GLES20.glGetUniformLocation(mProgramId, "inputImageTexture");

        if (mProgramId <= 0) {
            throw new RuntimeException("Error creating point drawing program");
        }
        GLES20.glUseProgram(mProgramId);
        int bufferHandles[] = new int[1];
        GLES20.glGenBuffers(1, bufferHandles, 0);
        mVertexDataBufferId = bufferHandles[0];

        bufferHandles = new int[1];
        GLES20.glGenBuffers(1, bufferHandles, 0);
        mPointIndicesId = bufferHandles[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexDataBufferId);

        // The stride is 5*4 = 20 bytes: three position floats, then two texture floats at byte
        // offset 12. drawMask repeats these pointers after each upload.
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);

        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mPointIndicesId);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glLineWidth(3);
    }

    /**
     * pointsBuff holds faces back to back at 162 floats each, in pixels of a width×height image. A
     * null array returns before any GL state changes, and a width or height of zero gives infinite
     * or NaN coordinates.
     */
    public void drawMask(float[] pointsBuff, int width, int height, int imageTextureId) {
        if (pointsBuff == null) return;

        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA treats the sampled color as premultiplied by alpha;
        // blending is switched off again after the loop.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUseProgram(mProgramId);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        // Integer division drops a trailing partial face. For example, 400 floats give 400 / 162 =
        // 2 faces, and the last 76 values are ignored.
        int totalFace = pointsBuff.length / (mPointSize * 2);
        for (int faceIndex = 0; faceIndex < totalFace; faceIndex++) {
            mTemBuffer.position(0);
            // 将脸点输出到buffer中
            mTemBuffer.put(pointsBuff, faceIndex * mPointSize * 2, mPointSize * 2);
            // 人脸点输出到数组中
            System.arraycopy(mTemBuffer.array(), 0, mLandMarksBuffer, 0, mPointSize * 2);
            mVertexBuffer.clear();

            for (int j = 0; j < mPointSize; j++) {
                // Example: with width 720, x 540 gives 0.75 as the texture coordinate and 0.75*2-1
                // = 0.5 as clip-space x. Each point therefore samples the texture at the same
                // place it is drawn.
                float x = mLandMarksBuffer[2 * j] / width;
                float y = mLandMarksBuffer[2 * j + 1] / height;
                float textureX = ((x) * 2.0f - 1.0f);
                float textureY = ((y) * 2.0f - 1.0f);
                // 顶点坐标
                mVertexBuffer.put(textureX);
                mVertexBuffer.put(textureY);
                mVertexBuffer.put(1f);
                // 纹理坐标
                mVertexBuffer.put(x);
                mVertexBuffer.put(y);
            }

            // Rewinding is needed because the puts above leave the vertex buffer's position at its
            // end, and the upload starts from the current position.
            mVertexBuffer.position(0);
            mLandMarkIndexesBuffer.position(0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTextureId);
            GLES20.glUniform1i(mInputImageTextureHandle, 4);

            // 缓存顶点坐标和纹理坐标
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexDataBufferId);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertexBuffer.capacity() * 4, mVertexBuffer, GLES20.GL_STREAM_DRAW);
            // 传入索引
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mPointIndicesId);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mLandMarkIndexesBuffer.capacity() * 2, mLandMarkIndexesBuffer, GLES20.GL_STATIC_DRAW);

            GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
            GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);

            // Dividing by 3 and multiplying back rounds the index count down to whole triangles;
            // for example, 100 indices draw 99.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, FaceSwapUtil.FACE_FEATURE_INDEX.length / 3 * 3, GLES20.GL_UNSIGNED_SHORT, 0);
            // Unbinding after each face means no buffer or texture stays bound once the loop ends.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glUseProgram(0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Deletes the linked program; drawMask must not be called after this.
     */
    public void onDestroy() {
        GLES20.glDeleteProgram(mProgramId);
    }
}
