/*
 * Draws a chain of filters in which each stage reads the texture the stage before it wrote.
 * onOutputSizeChanged passes the new size to every child and keeps one frame buffer with a texture
 * for each child but the last. onDraw binds those buffers in turn, clears each one, draws its
 * child into it and passes that texture on, while the last child draws into the frameBufferBaseId
 * the group was given. Init, destroy, camera size and rotation are passed to every child, and
 * nothing is drawn until the group is initialized and has had a first output size.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滤镜组: 依次绘制各个滤镜, 每个滤镜(最后一个除外)画进自己的帧缓冲, 作为下一个滤镜的输入.
 * 最后一个滤镜画进本组的 frameBufferBaseId.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * Drawn in list order; this can be the very list passed to the constructor, which addFilter
     * then appends to.
     */
    protected List<GPUImageFilter> mFilters;

    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;

    private boolean mIsCamera;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<GPUImageFilter>();
        }
    }

    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        mFilters.add(aFilter);
    }

    /**
     * 相机预览: 最后一个滤镜按相机给出的方向绘制, 不再抵消中间帧缓冲的翻转
     */
    public void isCamera(boolean isCamera) {
        mIsCamera = isCamera;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        // The group's own buffers are deleted first, then each child frees its own resources, and
        // the base class runs last.
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Frees the group's own frame buffers; the filters keep theirs.
     */
    public void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }

        // one frame buffer per filter but the last; names already made are kept on a resize
        int count = Math.max(mFilters.size() - 1, 0);
        // With three filters count is 2; with one filter or none it is 0, which leaves empty but
        // non-null arrays so onDraw still runs. The arrays are only replaced when the count
        // changes, and each entry starts as NO_TEXTURE.
        if (mFrameBuffers == null || mFrameBuffers.length != count) {
            destroyFramebuffers();
            mFrameBuffers = new int[count];
            mFrameBufferTextures = new int[count];
            Arrays.fill(mFrameBuffers, OpenGlUtils.NO_TEXTURE);
            Arrays.fill(mFrameBufferTextures, OpenGlUtils.NO_TEXTURE);
        }
        // Runs on every size change, after the children have already seen the new size.
        OpenGlUtils.bindFrameBufferToTexture(width, height, mFrameBuffers, mFrameBufferTextures);
    }

    @Override
    public void onCameraSizeChanged(int width, int height) {
        super.onCameraSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onCameraSizeChanged(width, height);
        }
    }

    @Override
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        for (GPUImageFilter filter : mFilters) {
            filter.setRotation(rotation, flipHorizontal, flipVertical);
        }
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Before the first onOutputSizeChanged the arrays are null, so nothing is drawn; the
        // pending tasks above still run either way.
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null) {
            return;
        }
        int size = mFilters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mFilters.get(i);
            boolean isNotLast = i < size - 1;
            // Every child gets the group's original input texture and coordinates, not only the
            // output of the previous stage.
            filter.mGroupInputTextureId = textureId;
            filter.mGroupInputTextureBuffer = textureBuffer;
            if (isNotLast) {
                filter.frameBufferBaseId = mFrameBuffers[i];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                // Cleared to transparent black so nothing from an earlier frame shows through.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                // The last child writes to the group's own target, so the whole group draws like a
                // single filter.
                filter.frameBufferBaseId = frameBufferBaseId;
            }

            // A frame buffer drawn with mGLTextureBuffer is upside down, so the last filter turns
            // it back when an odd number of them lie behind it.
            if (i == 0) {
                // The first child draws the caller's input with the caller's geometry; with a
                // single filter this branch wins over the last-filter branch.
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else if (i == size - 1 && !mIsCamera) {
                // size % 2 == 0 means an odd number of buffered stages lies behind the last one.
                // With 2 filters one buffer comes before the last, so it gets
                // mGLTextureFlipBuffer; with 3 filters two buffers cancel out and mGLTextureBuffer
                // is used. In camera mode this branch is skipped for the else branch.
                filter.onDraw(previousTexture, mGLCubeBuffer, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
            } else {
                filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureBuffer);
            }

            if (isNotLast) {
                // Restores the group's target after each buffered stage, and previousTexture then
                // points at what was just drawn.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferBaseId);
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    /**
     * Returns the live list, so any change to it changes what onDraw draws.
     */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}
