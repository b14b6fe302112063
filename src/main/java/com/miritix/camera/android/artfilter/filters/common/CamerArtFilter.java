/*
 * Runs an art filter at reduced resolution and scales the result back up to full size.
 * onOutputSizeChanged derives a compression factor from the output area, sizes both child filters
 * and two offscreen framebuffer and texture pairs to the reduced size, and records the full size
 * in the group. onDraw copies the input into the first pair with a pass-through filter, lets the
 * art filter render from that texture into the second pair, and finally draws the second texture
 * into the group's target at full size. The child filters are initialised and destroyed together
 * with the group.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.utils.ArtFilterFactory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.ScreenUtil;

import java.nio.FloatBuffer;

/**
 * 艺术滤镜
 */

public class CamerArtFilter extends ArtFilterGPUImageFilterGroup {
    /**
     * Pixel budget for the reduced frame: one sixth of the real screen area.
     */
    public static float MAX_TEXTURE_WIDTH_HEIGHT = ScreenUtil.SCREEN_REAL_WIDTH * ScreenUtil.SCREEN_REAL_HEIGHT * 1.0f / 6.0f;
    private GPUImageFilter mOriginalGpuImageFilter;
    private ArtFilterGPUImageFilterGroup mArtFilter;
    /**
     * Divisor applied to both width and height; 1 means no reduction.
     */
    public double mCompressionValue = 1;
    private boolean mNeedCompression = true;

    // needCompression是否需要压缩
    public CamerArtFilter(Context mContext, int type, boolean needCompression) {
        mNeedCompression = needCompression;
        if (!needCompression) {
            mCompressionValue = 1;
        }
        mOriginalGpuImageFilter = new GPUImageFilter();
        mArtFilter = ArtFilterFactory.getArtFilter(mContext,type);
    }

    public CamerArtFilter(Context mContext, int type) {
        this(mContext, type, true);
    }

    /**
     * Each array holds one GL name, with -1 meaning not yet allocated; pair 1 is the pass-through
     * copy target and pair 2 receives the art filter's last output.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};
    private int[] artFilterLastFrameBufferId2 = {-1};
    private int[] artFilterLastTextureId2 = {-1};

    @Override
    public void onInit() {
        super.onInit();
        mOriginalGpuImageFilter.onInit();
        // glGetError also clears the error flag, so each log shows only errors raised since the
        // previous check.
        Loger.d("GLES20glGetError", " mGpuImageFilter onInit : " + GLES20.glGetError());
        mArtFilter.onInit();
        Loger.d("GLES20glGetError", " mArtFilter onInit : " + GLES20.glGetError());
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mOriginalGpuImageFilter.onInitialized();
        Loger.d("GLES20glGetError", " mGpuImageFilter onInitialized : " + GLES20.glGetError());
        mArtFilter.onInitialized();
        Loger.d("GLES20glGetError", " mArtFilter onInitialized : " + GLES20.glGetError());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        int pixys = width * height;
        // The square root shrinks the area, not each side, to the budget. If the budget were
        // 345,600 and the output 1080x1920, the area ratio is 6, the factor about 2.449, and the
        // reduced size 440x783.
        if (!mNeedCompression || pixys <= MAX_TEXTURE_WIDTH_HEIGHT) {
            mCompressionValue = 1;
        } else {
            mCompressionValue = Math.sqrt(pixys * 1.0f / (MAX_TEXTURE_WIDTH_HEIGHT));
        }
        Loger.d("mCompressionValue", "mCompressionValue : " + mCompressionValue);

        int wi = (int)(width / mCompressionValue);
        int hi =  (int)(height / mCompressionValue);
        mArtFilter.onOutputSizeChanged(wi,hi);
        mOriginalGpuImageFilter.onOutputSizeChanged(wi,hi);
        OpenGlUtils.bindFrameBufferToTexture(wi, hi, frameBufferId1, textureId1);
        //艺术滤镜渲染需要的一些中间渲染信息
        OpenGlUtils.bindFrameBufferToTexture(wi, hi, artFilterLastFrameBufferId2, artFilterLastTextureId2);

        // Called with the full size so getOutputWidth and getOutputHeight stay full size; onDraw
        // divides them by the same factor to rebuild the reduced viewport.
        super.onOutputSizeChanged(width, height);
        Loger.d("GLES20glGetError", "onOutputSizeChanged : " + GLES20.glGetError());
    }


    @Override
    public void onCameraSizeChanged(int width, int height) {
        super.onCameraSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        Loger.d("GLES20glGetError", "onDraw : " + GLES20.glGetError());
        //第一步 先渲染基本的滤镜
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        // Matches the reduced size the framebuffers were allocated with in onOutputSizeChanged.
        GLES20.glViewport(0, 0, (int)(getOutputWidth() / mCompressionValue), (int)(getOutputHeight() / mCompressionValue));
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mOriginalGpuImageFilter.onDraw(textureId, vertexBuffer, textureBuffer);
        Loger.d("GLES20glGetError", " mGpuImageFilter onDraw : " + GLES20.glGetError());
        //第二步 归并滤镜输出 1---》2
        mArtFilter.setLastOutputFramBufferId(artFilterLastFrameBufferId2[0]);
        mArtFilter.onDraw(textureId1[0], vertexBuffer, textureBuffer);
        //第三步 把基本滤镜和艺术滤镜结合(艺术滤镜输出--》2 基本滤镜--》1)
        if (frameBufferBaseId != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferBaseId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        // Steps one and two left a reduced viewport; restoring full size makes the pass-through
        // draw upscale the art result.
        GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        mOriginalGpuImageFilter.onDraw(artFilterLastTextureId2[0], vertexBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        // Only allocated buffers and textures are deleted, and resetting them to -1 makes a second
        // onDestroy skip them.
        super.onDestroy();
        mOriginalGpuImageFilter.destroy();
        mArtFilter.destroy();
        if (frameBufferId1[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1[0] = -1;
        }
        if (artFilterLastFrameBufferId2[0] != -1) {
            GLES20.glDeleteFramebuffers(artFilterLastFrameBufferId2.length, artFilterLastFrameBufferId2, 0);
            artFilterLastFrameBufferId2[0] = -1;
        }
        if (textureId1[0] != -1) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1[0] = -1;
        }
        if (artFilterLastTextureId2[0] != -1) {
            GLES20.glDeleteTextures(artFilterLastTextureId2.length, artFilterLastTextureId2, 0);
            artFilterLastTextureId2[0] = -1;
        }
    }
}
