/*
 * Four-pass coal sub-pipeline that draws through its own three framebuffer/texture pairs and
 * writes its last pass into a framebuffer supplied by setTargetFrameId. onDraw sends the input
 * through a group from Filter567Factory into the first pair and through common Filter8 into the
 * second. Common Filter9 takes both results and draws into the third, and this package's Filter8,
 * built with the coal drawable, draws that into the target. Each lifecycle call is forwarded to
 * the four sub-filters. onOutputSizeChanged and setTargetFrameId must both come before onDraw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter10_coal;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter2 extends GPUImageFilter {
    private BaseFilterGroup567 mFilterGroup345;
    /**
     * Two classes share the names Filter8 and Filter9: mFilter6 and mFilter7 use the common
     * package ones, while mFilter8 uses this package's own.
     */
    private com.miritix.camera.android.artfilter.filters.common.Filter8 mFilter6;
    private com.miritix.camera.android.artfilter.filters.common.Filter9 mFilter7;
    private final Filter8 mFilter8;

    /**
     * One-element GL id arrays, -1 until onOutputSizeChanged; pair n holds the result of pass n in
     * onDraw.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};
    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};
    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};

    public CompoFilter2(Context c) {
        // The superclass program only samples inputImageTexture at the given coordinate; the
        // effect comes from the sub-filters.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup345 = Filter567Factory.getFilter567(c, 2);
        mFilter6 = new com.miritix.camera.android.artfilter.filters.common.Filter8(c, -4.0f, 1.0f);
        mFilter7 = new com.miritix.camera.android.artfilter.filters.common.Filter9(c);
        mFilter8 = new Filter8(c, R.drawable.coal);
    }


    /**
     * The caller's framebuffer id array for the last pass, held by reference; it is null until
     * setTargetFrameId, so onDraw needs that call first.
     */
    private int[] outputFrameBufferId;

    public void setTargetFrameId(int[] targetFrameId) {
        outputFrameBufferId = targetFrameId;
    }


    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup345.onInit();
        mFilter6.onInit();
        mFilter7.onInit();
        mFilter8.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup345.onInitialized();
        mFilter6.onInitialized();
        mFilter7.onInitialized();
        mFilter8.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup345.onOutputSizeChanged(width, height);
        mFilter6.onOutputSizeChanged(width, height);
        mFilter7.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        // 大小改变的时候，重新创建Frame和Texture对象
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The group takes the target as a plain int and is pointed at the first framebuffer before
        // it draws.
        mFilterGroup345.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup345.onDraw(textureId, cubeBuffer, textureBuffer);
        // 立即释放
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Reads the original input, not the pass 1 result.
        mFilter6.onDraw(textureId, cubeBuffer, textureBuffer);
        // 立即释放
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // No viewport call here; pass 2 already set it to the output size, which this pass also
        // uses.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Common Filter9 takes the pass 2 result as its main input and the pass 1 result as its
        // second texture.
        mFilter7.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter7.onDraw(textureId2[0], cubeBuffer, textureBuffer);
        // 立即释放
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Index 0 is read at draw time, so the id the caller stored when allocating its buffers is
        // the one used.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBufferId[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        mFilter8.onDraw(textureId3[0], cubeBuffer, textureBuffer);
        // 立即释放
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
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
        // Ids are reset to -1 instead of nulling the arrays, so a second onDestroy skips the
        // deletes.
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
