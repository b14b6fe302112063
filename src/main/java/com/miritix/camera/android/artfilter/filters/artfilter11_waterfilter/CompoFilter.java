/*
 * Chains four filters through three offscreen framebuffers. The input texture is drawn by the 567
 * group into the first target and by Filter8 into the second. Filter9 then draws the second
 * texture, with the first as its texture2, into the third, and WaterLookupFilter draws the third
 * into the framebuffer given by setTargetFrameId. The children are not registered with any group,
 * so each lifecycle call is forwarded to all four by hand, and onOutputSizeChanged must run before
 * onDraw so the targets exist.
 */
package com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter extends GPUImageFilter {

    /**
     * Each id sits at index 0 of a one-element array because the GL generate and delete calls take
     * int arrays; -1 marks a target that is not allocated.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};

    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};

    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};

    private BaseFilterGroup567 mFilterGroup567;
    private Filter8 mFilter8;
    private Filter9 mFilter9;
    private final WaterLookupFilter mFilter10;

    /**
     * Set by setTargetFrameId; onDraw reads index 0, so it must be set before the first draw.
     */
    private int[] outputFrameBufferId;

    public CompoFilter(Context context) {
        // The passthrough shaders give this filter its own program, but onDraw never calls
        // super.onDraw, so output comes only from the children.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup567 = Filter567Factory.getFilter567(context, 2.0f);
        mFilter8 = new Filter8(context, -4.0f, 1.0f);
        mFilter9 = new Filter9(context);
        mFilter10 = new WaterLookupFilter(context, R.drawable.water);

    }

    /**
     * Keeps the array reference, not its current value, so a later change to id[0] by the owner is
     * seen by the next draw.
     */
    public void setTargetFrameId(int[] id) {
        this.outputFrameBufferId = id;
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup567.onInit();
        mFilter8.onInit();
        mFilter9.onInit();
        mFilter10.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup567.onInitialized();
        mFilter8.onInitialized();
        mFilter9.onInitialized();
        mFilter10.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        mFilterGroup567.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        mFilter10.onOutputSizeChanged(width, height);

        // All three targets are sized to the current output; the first is bound with the
        // isSupportGLExtensions flag passed on, the other two with the default overload.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);

    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        // frameBufferId1 textureId1
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The group is handed this pass's framebuffer id as its target, matching the framebuffer
        // bound just above.
        mFilterGroup567.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup567.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //--------------------- 5-7 end---------------------
        // frameBufferId2,textureId2
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Filter8 reads the original input texture, not the result of the first pass, so the first
        // two passes are independent.
        mFilter8.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //--------------------- 8 end---------------------
        // frameBufferId3,textureId3
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Filter9 gets the first pass as texture2, along with this filter's rotation and flip
        // state, and the second pass as its main input.
        mFilter9.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter9.onDraw(textureId2[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //--------------------- 9 end---------------------
        // outputFrameBufferId
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBufferId[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        mFilter10.onDraw(textureId3[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //--------------------- 10 end---------------------


    }

    @Override
    public void onDestroy() {
        // Children are destroyed first, then each framebuffer and texture id still different from
        // -1 is deleted and reset to -1, so a second call deletes nothing.
        super.onDestroy();
        if (mFilterGroup567 != null) {
            mFilterGroup567.onDestroy();
        }
        if (mFilter8 != null) {
            mFilter8.onDestroy();
        }
        if (mFilter9 != null) {
            mFilter9.onDestroy();
        }
        if (mFilter10 != null) {
            mFilter10.onDestroy();
        }

        if (frameBufferId1[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1[0] = -1;
        }
        if (frameBufferId2[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId2.length, frameBufferId2, 0);
            frameBufferId2[0] = -1;
        }

        if (frameBufferId3[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId3.length, frameBufferId3, 0);
            frameBufferId3[0] = -1;
        }
        if (textureId1[0] != -1) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1[0] = -1;
        }
        if (textureId2[0] != -1) {
            GLES20.glDeleteTextures(textureId2.length, textureId2, 0);
            textureId2[0] = -1;
        }

        if (textureId3[0] != -1) {
            GLES20.glDeleteTextures(textureId3.length, textureId3, 0);
            textureId3[0] = -1;
        }


    }
}
