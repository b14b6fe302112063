/*
 * Sets up a Surface-input H.264 encoder and feeds it from a separate render thread. prepare()
 * configures and starts the codec and creates its input Surface. setEglContext() then hands that
 * Surface, the shared GL context and a texture id to the RenderHandler. Each frameAvailableSoon()
 * that the base class accepts queues one draw on that thread.
 */
package com.miritix.camera.android.filter.encoder.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.view.Surface;

import java.io.IOException;

/**
 * H.264 视频编码器, 输入为 Surface: RenderHandler 在自己的 EGL 上下文 (与 GL 线程共享) 里
 * 把录制纹理画到该 Surface 上.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    private static final float BPP = 0.25f;

    private final int mWidth;
    private final int mHeight;
    private final RenderHandler mRenderHandler;
    private Surface mSurface;

    public MediaVideoEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener, final int width, final int height) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
        mRenderHandler = RenderHandler.createHandler("VideoRenderThread");
    }

    public RenderHandler getRenderHandler() {
        return mRenderHandler;
    }

    /**
     * @param sharedContext the GL thread's context, whose texture textureId is recorded
     */
    public void setEglContext(final EGLContext sharedContext, final int textureId) {
        // mSurface is only assigned in prepare(), so this must come after prepare() or the render
        // thread is given a null Surface.
        mRenderHandler.setEglContext(sharedContext, textureId, mSurface, mWidth, mHeight);
    }

    @Override
    public boolean frameAvailableSoon() {
        boolean result = super.frameAvailableSoon();
        if (result) {
            mRenderHandler.draw();
        }
        return result;
    }

    @Override
    void prepare() throws IOException {
        mTrackIndex = -1;
        mMuxerStarted = mIsEOS = false;
        final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bit rate is BPP × frame rate × pixels: for 1280×720 it is 0.25 × 25 × 921600 = 5,760,000
        // bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * FRAME_RATE * mWidth * mHeight));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // A key frame is requested every 10 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input Surface to be created after configure and before start.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mMediaCodec != null) {
            // With Surface input, the end of the stream is signalled through the codec rather than
            // through a queued buffer.
            mMediaCodec.signalEndOfInputStream();
        }
        mIsEOS = true;
    }

    @Override
    protected void release() {
        // The render thread is asked to stop before the Surface it draws on is released and the
        // base encoder is torn down.
        mRenderHandler.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }
}
