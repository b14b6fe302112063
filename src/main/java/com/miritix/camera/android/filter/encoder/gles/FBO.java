/*
 * Owns one off-screen frame buffer and its colour texture; NO_TEXTURE marks an id that is not yet
 * created or already deleted.
 */
package com.miritix.camera.android.filter.encoder.gles;

import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;

/**
 * 离屏帧缓冲及其颜色纹理
 */
public class FBO {
    private final int[] mFrameBuffer = {OpenGlUtils.NO_TEXTURE};
    private final int[] mTexture = {OpenGlUtils.NO_TEXTURE};

    public static FBO newInstance() {
        return new FBO();
    }

    public FBO create(int width, int height) {
        // OpenGlUtils fills both id arrays; returning this lets the call be chained after
        // newInstance().
        OpenGlUtils.bindFrameBufferToTexture(width, height, mFrameBuffer, mTexture);
        return this;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
    }

    public void unbind() {
        // Binding 0 sends drawing back to the default frame buffer of the current surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getFrameBufferTextureId() {
        return mTexture[0];
    }

    public void destroy() {
        // Each id is deleted once and reset, so a second destroy() does nothing.
        if (mFrameBuffer[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            mFrameBuffer[0] = OpenGlUtils.NO_TEXTURE;
        }
        if (mTexture[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, mTexture, 0);
            mTexture[0] = OpenGlUtils.NO_TEXTURE;
        }
    }
}
