/*
 * Runs seven offscreen draws that turn one input texture into a composited frame, written to a
 * framebuffer chosen by the owner. Two similar branches each pair a Filter567 group with a common
 * Filter8 and merge the two results through a two-input Filter9. The first branch reads the input
 * image. Its result passes through this package's fabric-texture Filter8 and then feeds the second
 * branch. Intermediate results live in framebuffer/texture pairs created in onOutputSizeChanged,
 * so onInit, onOutputSizeChanged and setTargetFrameId must all run before onDraw, and onDestroy
 * frees the pairs.
 */
package com.miritix.camera.android.artfilter.filters.artfilter9_scribble;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 第11级滤镜结构
 */
public class CompoFilter2 extends GPUImageFilter {

    //第2级渲染
    private BaseFilterGroup567 mFilterGroup345;

    //第3级渲染
    private com.miritix.camera.android.artfilter.filters.common.Filter8 mFilter6;

    //第4级渲染
    private Filter9 mFilter7;

    //第5级渲染
    private Filter8 mFilter8;

    //第6级渲染
    private final BaseFilterGroup567 mFilterGroup9_11;

    //第7级渲染
    private final com.miritix.camera.android.artfilter.filters.common.Filter8 mFilter12;

    //第8级渲染
    private final Filter9 mFilter13;

    /**
     * Held by reference, not copied: the owner fills element 0 and onDraw reads it at draw time as
     * the final target. It stays null until setTargetFrameId runs, so onDraw cannot run before
     * then.
     */
    private int[] outputFrameBufferId;

    /**
     * Each pair is one intermediate render target, numbered by the pass that writes it: 1
     * group345, 2 mFilter6, 3 mFilter7, 4 mFilter8, 5 group9_11, 6 mFilter12. -1 marks a handle
     * not yet generated.
     */
    private int[] frameBufferId1 = new int[]{-1};
    private int[] textureId1 = new int[]{-1};
    private int[] frameBufferId2 = new int[]{-1};
    private int[] textureId2 = new int[]{-1};
    private int[] frameBufferId3 = new int[]{-1};
    private int[] textureId3 = new int[]{-1};
    private int[] frameBufferId4 = new int[]{-1};
    private int[] textureId4 = new int[]{-1};
    private int[] frameBufferId5 = new int[]{-1};
    private int[] textureId5 = new int[]{-1};
    private int[] frameBufferId6 = new int[]{-1};
    private int[] textureId6 = new int[]{-1};
    private int[] frameBufferId7 = new int[]{-1};
    private int[] textureId7 = new int[]{-1};

    public CompoFilter2(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        // Both groups come from the same factory call with the same argument. mFilter6/mFilter12
        // and mFilter7/mFilter13 likewise mirror each other; only the Filter9 argument differs,
        // 3.0 then 2.0.
        mFilterGroup345 = Filter567Factory.getFilter567(context, 2.0f);
        mFilter6 = new com.miritix.camera.android.artfilter.filters.common.Filter8(context, -4.f, 1.f);
        mFilter7 = new Filter9(context, 3.0f);
        // The one unmirrored stage: this package's Filter8, built from the fabric drawable
        // resource, sits between the two branches.
        mFilter8 = new Filter8(context, R.drawable.artfilter_fabric);
        mFilterGroup9_11 = Filter567Factory.getFilter567(context, 2.0f);
        mFilter12 = new com.miritix.camera.android.artfilter.filters.common.Filter8(context, -4.f, 1.f);
        mFilter13 = new Filter9(context, 2.0f);
    }


    public void setTargetFrameId(int[] outputFrameBufferId) {
        this.outputFrameBufferId = outputFrameBufferId;
    }

    /**
     * Runs the parent program first, then each child in pipeline order. Like every GLES20 call
     * here, it has to run on the thread that owns the GL context.
     */
    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup345.onInit();
        mFilter6.onInit();
        mFilter7.onInit();
        mFilter8.onInit();
        mFilterGroup9_11.onInit();
        mFilter12.onInit();
        mFilter13.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup345.onInitialized();
        mFilter6.onInitialized();
        mFilter7.onInitialized();
        mFilter8.onInitialized();
        mFilterGroup9_11.onInitialized();
        mFilter12.onInitialized();
        mFilter13.onInitialized();
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup345.onOutputSizeChanged(width, height);
        mFilter6.onOutputSizeChanged(width, height);
        mFilter7.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        mFilterGroup9_11.onOutputSizeChanged(width, height);
        mFilter12.onOutputSizeChanged(width, height);
        mFilter13.onOutputSizeChanged(width, height);

        // Pairs 1 and 5 hold the outputs of the two Filter567 groups and are the only ones created
        // with the isSupportGLExtensions flag. Every pair uses the full output size, so all passes
        // can share one viewport.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId4, textureId4);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId5, textureId5, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId6, textureId6);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pass 1: the framebuffer is bound, sized and cleared to transparent black before the
        // group draws the input image. The group also receives the FB1 handle as its target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilterGroup345.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup345.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass 2 reads the original input texture again, not FB1, so the first branch has two
        // independent results to merge.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter6.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


        // Pass 3 merges the first branch: textureId2 is the main input and textureId1 the second
        // texture, both with this filter's current rotation and flips. There is no glViewport
        // call, so it relies on the full-size viewport left by pass 2.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter7.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter7.onDraw(textureId2[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass 4 applies the fabric filter to the merged result of pass 3.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId4[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        mFilter8.onDraw(textureId3[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass 5 starts the second branch from textureId4. Unlike pass 1, nothing is bound or
        // cleared here, and the group is only handed the FB5 handle.
        mFilterGroup9_11.setTargetFrameId(frameBufferId5[0]);
        mFilterGroup9_11.onDraw(textureId4[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


        // Pass 6 also reads textureId4, so passes 5 and 6 both branch off the fabric result.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId6[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter12.onDraw(textureId4[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass 7 writes to the owner's framebuffer, merging textureId6 (main) with textureId5
        // (second). That framebuffer stays bound on return, which is why CompoFilter1 rebinds
        // before its next draw.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBufferId[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter13.setTexture2(textureId5[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter13.onDraw(textureId6[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterGroup345 != null) {
            mFilterGroup345.onDestroy();
        }
        if (mFilter6 != null) {
            mFilter6.onDestroy();
        }

        if (mFilter7 != null) {
            mFilter7.onDestroy();
        }

        if (mFilter8 != null) {
            mFilter8.onDestroy();
        }

        if (mFilterGroup9_11 != null) {
            mFilterGroup9_11.onDestroy();
        }

        if (mFilter12 != null) {
            mFilter12.onDestroy();
        }

        if (mFilter13 != null) {
            mFilter13.onDestroy();
        }

        // Each handle is reset to -1 after deletion, so a repeated onDestroy skips what is already
        // freed.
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
        if (frameBufferId5[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId5.length, frameBufferId5, 0);
            frameBufferId5[0] = -1;
        }
        if (frameBufferId6[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId6.length, frameBufferId6, 0);
            frameBufferId6[0] = -1;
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

        if (textureId5[0] != -1) {
            GLES20.glDeleteTextures(textureId5.length, textureId5, 0);
            textureId5[0] = -1;
        }

        if (textureId6[0] != -1) {
            GLES20.glDeleteTextures(textureId6.length, textureId6, 0);
            textureId6[0] = -1;
        }
    }
}
