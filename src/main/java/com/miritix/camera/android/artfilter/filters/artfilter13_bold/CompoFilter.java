/*
 * Renders four passes from one input texture. The factory-built group draws into texture 1, and
 * Filter8 draws the original input into texture 2. Filter9 combines texture 2 with texture 1 into
 * texture 3. Filter10 draws texture 3 into the final target, which is either the framebuffer set
 * through setLastOutputFramBufferId or the default one. onOutputSizeChanged creates all three
 * offscreen targets at the output size and must run before onDraw. onDestroy frees them along with
 * the four child filters. Every lifecycle call is forwarded to the children in construction order.
 */
package com.miritix.camera.android.artfilter.filters.artfilter13_bold;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter extends ArtGpuImageFilter {
    /**
     * This is built by Filter567Factory with 2f; its output goes to textureId1 and feeds Filter9
     * as a second texture.
     */
    private BaseFilterGroup567 mFilterGroup567;
    private Filter8 mFilter8;
    private Filter9 mFilter9;
    /**
     * Last stage; it reads textureId3 and is the only pass that draws into the outside target.
     */
    private Filter10 mFilter10;

    public CompoFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup567 = Filter567Factory.getFilter567(context, 2f);
        mFilter8 = new Filter8(context, -4.0F, 1.0F);
        mFilter9 = new Filter9(context, 3.0F);
        mFilter10 = new Filter10(context);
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
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup567.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        mFilter10.onOutputSizeChanged(width, height);
        // Only the first target is created with the extension flag. Targets 2 and 3 use the
        // default form, and all three match the output size.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    /**
     * These are one-element arrays so they can be passed to the GLES20 delete calls. The value -1
     * marks a resource that is not created or already deleted.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};
    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};
    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        // Pass one: the group renders the input into FBO 1 after it is cleared to transparent
        // black.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        // 显示窗口设为FBO的尺寸
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilterGroup567.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup567.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


        // Pass two: Filter8 renders the original input, not pass one's result, into a cleared FBO
        // 2.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        // 显示窗口设为FBO的尺寸
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter8.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass three sets no viewport of its own. The one from pass two still applies, and it is
        // correct because FBO 3 has the same output size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        // Pass one's texture is the second input and pass two's texture the main input, both
        // sampled with the current rotation and flip.
        mFilter9.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter9.onDraw(textureId2[0], cubeBuffer, textureBuffer);

        // Pass four goes to the caller's framebuffer when one is set (not -1); otherwise it goes
        // to the default framebuffer 0.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        mFilter10.onDraw(textureId3[0], cubeBuffer, textureBuffer);

    }

    @Override
    public void setLastOutputFramBufferId(int id) {
        // ArtFilter13 forwards its output target here so that only Filter10's final pass writes to
        // it.
        mArtFilterLastOutputFramBufferId = id;
    }

    @Override
    public void onDestroy() {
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
        // Each framebuffer and texture is deleted only if its id is not -1, then reset to -1, so a
        // repeated onDestroy is harmless.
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
