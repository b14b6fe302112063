/*
 * Composites the final image in four passes. The group from Filter567Factory and a Filter8 pass
 * each render the incoming texture into their own offscreen framebuffer. Filter9 merges those two
 * textures into a third, and a lookup filter on the artfilter_vamvaki drawable draws that result
 * to the caller's output framebuffer or to the default one. The three framebuffer/texture pairs
 * are owned here: they are set up in onOutputSizeChanged and deleted in onDestroy, so a size
 * change must come before the first onDraw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter2_ring;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter extends ArtGpuImageFilter {
    /**
     * The children are driven by hand, not through a group, so each lifecycle method forwards to
     * them explicitly.
     */
    private BaseFilterGroup567 mFilterGroup567;
    private Filter8 mFilter8;
    private Filter9 mFilter9;
    private ArtLookupFilter mFilter10;

    /**
     * One-element arrays let the GL calls write ids in place; -1 marks a buffer or texture that is
     * not allocated.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};//456layer

    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};//7layer

    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};//8layer

    public CompoFilter(Context context) {
        // Pass-through shaders: the input is sampled unchanged, and the child filters produce the
        // effect.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        // Built with 1f here, where the oil composite filter passes 2f.
        mFilterGroup567 = Filter567Factory.getFilter567(context, 1f);
        mFilter8 = new Filter8(context, -4.0f, 1.0f);
        mFilter9 = new Filter9(context);
        mFilter10 = new ArtLookupFilter(context, R.drawable.artfilter_vamvaki);
        // The final lookup stage is this filter's identify listener; ArtFilter2 in turn registers
        // this composite as its own listener.
        setIdentifyListener(mFilter10);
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
        // All three targets get the same width and height as the children, to match the viewport
        // used in onDraw.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        //456layer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        // Clearing to transparent black keeps the previous frame's pixels out of this intermediate
        // texture.
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);// 窗口背景设置为黑色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The group is given the id of the framebuffer bound above, so its draw targets it.
        mFilterGroup567.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup567.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        //7layer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);// 窗口背景设置为黑色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Filter8 reads the original source texture, not the first pass's output, so the two
        // layers do not depend on each other.
        mFilter8.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        //8layer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        // Filter9 takes the first-pass texture as its second input, with the current rotation and
        // flips, and the Filter8 texture as its main input, drawing into the framebuffer bound
        // just above.
        mFilter9.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter9.onDraw(textureId2[0], cubeBuffer, textureBuffer);

        //10layer
        if (mArtFilterLastOutputFramBufferId != -1) {
            // The lookup stage draws into the framebuffer supplied through
            // setLastOutputFramBufferId; the else branch falls back to the default framebuffer 0.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);// 窗口背景设置为黑色
        // The lookup filter applies its lookup image to the Filter9 result in textureId3 as the
        // last pass.
        mFilter10.onDraw(textureId3[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void setLastOutputFramBufferId(int framBufferId) {
        // This id is only stored and is read by the next onDraw, so a change applies from the
        // following frame.
        mArtFilterLastOutputFramBufferId = framBufferId;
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

        if (mFilter10 != null) {
            mFilter10.onDestroy();
        }

        // Each id is reset to -1 after deletion, so calling onDestroy again skips it.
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
