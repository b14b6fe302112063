/*
 * Draws a face mesh over the current frame with an overlay blend. Each vertex's clip-space
 * position also picks the frame pixel to sample, while its own UV samples the aged bitmap. The
 * bean supplies interleaved vertex data, short indices and a face count. The constructor calls
 * onInit at once, so it issues GL calls on the constructing thread. onDraw re-uploads both buffers
 * every frame and draws indexed triangles; changeAge swaps the aged texture, and onDestroy frees
 * the texture, buffers and program.
 */
package com.miritix.camera.android.TimeMachine.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TimeMachineRenderer {
    private final TimeMachineBean mMachineBean;
    private Bitmap mBlendBitmap;
    private FloatBuffer mFloatBuffer;
    private ShortBuffer mOrCreateMeshDrawingIndexBuffer;
    private final int mFaceCount;

    public TimeMachineRenderer(TimeMachineBean bean) {
        this.mMachineBean = bean;
        this.mBlendBitmap = bean.getAgeOldBitMap();
        // The casts require buffer 1 to be a ShortBuffer and buffer 0 a FloatBuffer; anything else
        // throws ClassCastException.
        this.mOrCreateMeshDrawingIndexBuffer = (ShortBuffer) mMachineBean.getBuffers().get(1);
        this.mFloatBuffer = (FloatBuffer) mMachineBean.getBuffers().get(0);
        mFaceCount = mMachineBean.getFaceCount();

        onInit();
    }

    /**
     * The frame coordinate is derived from the clip position: x maps from -1..1 to 0..1 and y is
     * flipped. For example, position (0.5, 0.5) samples the frame at (0.75, 0.25), the pixel under
     * that vertex.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;// blend textureCoordinate\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "   textureCoordinate.x = (gl_Position.x + 1.0) / 2.0;\n" +
            "    textureCoordinate.y = (-gl_Position.y + 1.0) / 2.0;\n" +
            "     textureCoordinate2 = inputTextureCoordinate;\n" +
            "}";


    /**
     * Applies an overlay-style blend of the aged texture onto the frame, keeping the frame's
     * alpha, then mixes the result with the frame by intensity. Intensity 0 leaves the frame
     * unchanged.
     */
    public static final String OVERLAY_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform mediump float intensity;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     mediump vec4 outputColor = vec4(base.rgb * (overlay.a * (base.rgb / base.a) + (2.0 * overlay.rgb * (1.0 - (base.rgb / base.a)))) + overlay.rgb * (1.0 - base.a) + base.rgb * (1.0 - overlay.a), base.a);\n" +
            "     gl_FragColor = mix(base, vec4(outputColor.rgb, base.a), intensity);\n" +
            " }";

    /**
     * As a field initializer this runs before the constructor body, so the program exists when the
     * constructor calls onInit.
     */
    private final int mProgramId = OpenGlUtils.loadProgram(VERTEX_SHADER, OVERLAY_BLEND_FRAGMENT_SHADER);
    /**
     * mBlendTexture2 stays -1 until onInit uploads the aged bitmap.
     */
    private int mBlendAttribute, mBlendTexture2 = -1;
    private int mVertexDataBufferId;
    private int mPointIndicesId;
    private int mIntentsityLocation;
    private float mIntensity = 0.5f;

    protected int mGLAttribPosition;
    private int mGLAttribTextureCoordinate;
    private int mGLUniformTexture;
    private int mBlendTextureUniform2;

    public void onInit() {
        mGLAttribPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
        mIntentsityLocation = GLES20.glGetUniformLocation(mProgramId, "intensity");
        // The same attribute as mGLAttribTextureCoordinate, so both fields hold one location.
        mBlendAttribute = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
        mGLUniformTexture = GLES20.glGetUniformLocation(mProgramId, "inputImageTexture");
        mBlendTextureUniform2 = GLES20.glGetUniformLocation(mProgramId, "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(mBlendAttribute);

        mBlendTexture2 = OpenGlUtils.loadTexture(mBlendBitmap, mBlendTexture2, false);

        int[] arrayOfInt = new int[1];
        GLES20.glGenBuffers(1, arrayOfInt, 0);
        mVertexDataBufferId = arrayOfInt[0];

        int[] arrayOfInt1 = new int[1];
        GLES20.glGenBuffers(1, arrayOfInt1, 0);
        mPointIndicesId = arrayOfInt1[0];

        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glEnableVertexAttribArray(mBlendAttribute);
        // Stride 20 bytes is 5 floats per vertex: 3 for position at offset 0 and 2 for UV at byte
        // offset 12. onDraw sets these pointers again after binding its buffers.
        GLES20.glVertexAttribPointer(this.mGLAttribPosition, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(this.mBlendAttribute, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexDataBufferId);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mPointIndicesId);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glLineWidth(3);
    }

    public void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlendTexture2);
        // The sampler gets unit 3, matching the glActiveTexture call above.
        GLES20.glUniform1i(mBlendTextureUniform2, 3);
        // Intensity is sent on every draw, so setIntensity only has to store the value.
        GLES20.glUniform1f(mIntentsityLocation, mIntensity);
    }

    public void onDraw(int textureId) {
        GLES20.glUseProgram(mProgramId);
        // A textureId of -1 skips binding the frame, leaving whatever unit 0 already holds.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glEnableVertexAttribArray(mBlendAttribute);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexDataBufferId);
        // Sizes are in bytes: float capacity times 4, short capacity times 2. The whole capacity
        // is uploaded each frame.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mFloatBuffer.capacity() * 4, mFloatBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mPointIndicesId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mOrCreateMeshDrawingIndexBuffer.capacity() * 2, mOrCreateMeshDrawingIndexBuffer, GLES20.GL_STATIC_DRAW);
        // The draw that follows reads mFaceCount * 1200 indices. For example, 2 faces use 2400
        // shorts, which is 800 triangles, so the index buffer must hold at least that many.
        GLES20.glVertexAttribPointer(this.mGLAttribPosition, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(this.mBlendAttribute, 2, GLES20.GL_FLOAT, false, 20, 12);

        // 绘制三角
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mFaceCount * 1200, GLES20.GL_UNSIGNED_SHORT, 0);
        // Resets attributes, bindings and textures after drawing so that later GL work does not
        // inherit this renderer's state.
        GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(this.mBlendAttribute);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void onDestroy() {
        // Deletes the texture, both buffers and the program, then marks the texture id as
        // unloaded.
        GLES20.glDeleteTextures(1, new int[]{mBlendTexture2}, 0);
        GLES20.glDeleteBuffers(2, new int[]{mVertexDataBufferId, mPointIndicesId}, 0);
        GLES20.glDeleteProgram(mProgramId);
        mBlendTexture2 = -1;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public void changeAge(Bitmap bitmap) {
        mBlendBitmap = bitmap;
        // Passes the current id to loadTexture and stores the id it returns, which the next draw
        // binds on unit 3.
        mBlendTexture2 = OpenGlUtils.loadTexture(mBlendBitmap, mBlendTexture2, false);
    }
}
