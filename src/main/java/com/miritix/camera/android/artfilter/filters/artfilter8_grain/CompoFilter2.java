/*
 * Renders a five-pass chain through four offscreen targets. The input goes through a factory-made
 * group into the first target and, separately, through Filter8 built with -4 and 1 into the
 * second. The common Filter9 blends them, taking the first as its second texture, into the third.
 * Filter10 turns the third into the fourth, and Filter11 draws the fourth into the framebuffer
 * handed over by setTargetFrameId. Both setTargetFrameId and onOutputSizeChanged must run before
 * onDraw: one supplies the output holder and the other creates the targets.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter2 extends ArtGpuImageFilter {
    public CompoFilter2(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        // The factory builds the first-pass group with 2, the same call the comics compositing
        // filter makes.
        mFilterGroup567 = Filter567Factory.getFilter567(context, 2f);
        mFilter8 = new Filter8(context, -4f, 1f);
        mFilter9 = new Filter9(context);
        // Filter10 and Filter11 are this package's classes, as they are not imported, while
        // Filter9 here is the common one.
        mFilter10 = new Filter10(context);
        setIdentifyListener(mFilter10);
        mFilter11 = new Filter11(context);
    }

    /**
     * Every id holder starts at -1, meaning not allocated; onDestroy deletes only holders that
     * differ and resets them to -1.
     */
    private int[] frameBufferId1 = new int[]{
            -1
    };
    private int[] textureId1 = new int[]{
            -1
    };
    private BaseFilterGroup567 mFilterGroup567;
    private int[] frameBufferId2 = new int[]{
            -1
    };
    private int[] textureId2 = new int[]{
            -1
    };
    private Filter8 mFilter8;
    private int[] frameBufferId3 = new int[]{
            -1
    };
    private int[] textureId3 = new int[]{
            -1
    };
    private Filter9 mFilter9;
    private Filter10 mFilter10;
    private int[] frameBufferId4 = new int[]{
            -1
    };
    private int[] textureId4 = new int[]{
            -1
    };
    private Filter11 mFilter11;
    /**
     * Held as the caller's array and only element 0 is read at draw time, so the caller may change
     * the id in place; onDraw throws a NullPointerException if this was never set.
     */
    private int[] outputFrameBufferId;

    public void setTargetFrameId(int[] outputFrameBufferId) {
        this.outputFrameBufferId = outputFrameBufferId;
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup567.onInit();
        mFilter8.onInit();
        mFilter9.onInit();
        mFilter10.onInit();
        mFilter11.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup567.onInitialized();
        mFilter8.onInitialized();
        mFilter9.onInitialized();
        mFilter10.onInitialized();
        mFilter11.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup567.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        mFilter10.onOutputSizeChanged(width, height);
        mFilter11.onOutputSizeChanged(width, height);

        // All four targets match the output size; only the first is created with the extension
        // flag.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId4, textureId4);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        // The group is given the id of the framebuffer bound above as the place its result lands.
        mFilterGroup567.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup567.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        // Reads the original input, not the group's result, so the first two targets come from the
        // same source.
        mFilter8.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // No viewport call here; the one set for the second pass, at the same size, still applies.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        // The first target's texture is the second input, with the current rotation and flips; the
        // second target's texture is the main one.
        mFilter9.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter9.onDraw(textureId2[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId4[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        // Filter10 reads only the blended third target.
        mFilter10.onDraw(textureId3[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Final pass goes to the framebuffer given by setTargetFrameId
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBufferId[0]);
        // The final viewport uses this filter's output size, so whatever target the holder names
        // is drawn at that size.
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        mFilter11.onDraw(textureId4[0], cubeBuffer, textureBuffer);
    }


    @Override
    public void onDestroy() {
        // Sub-filters are destroyed first, then the four owned framebuffers and textures; the
        // output holder belongs to the caller and is left alone.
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

        if (mFilter11 != null) {
            mFilter11.onDestroy();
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

        if (frameBufferId4[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId4.length, frameBufferId4, 0);
            frameBufferId4[0] = -1;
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

        if (textureId4[0] != -1) {
            GLES20.glDeleteTextures(textureId4.length, textureId4, 0);
            textureId4[0] = -1;
        }

    }
}
