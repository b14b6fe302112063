/*
 * Joins the output of the video and audio encoders into one MP4 file. prepare, startRecording and
 * stopRecording are forwarded to a copy of the encoder list. Each encoder calls start after adding
 * its track, and the MediaMuxer starts only when that count equals the number of encoders; samples
 * written before then are dropped. Each encoder also calls encoderStopped when it finishes, and
 * after the last one the muxer is stopped and released and every listener's onStopped is called
 * outside the lock.
 */
package com.miritix.camera.android.filter.encoder.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 把视频和音频编码器的输出写进一个 mp4 文件. 所有编码器都给出轨道后才开始写;
 * 全部停止后关闭文件, 再通知各编码器的 onStopped.
 */
public class MediaMuxerWrapper {
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<MediaEncoder>();
    /**
     * Both counters are compared with mEncoders.size(), so every encoder must be constructed
     * before any of them reports its format.
     */
    private int mStartedCount;
    private int mStoppedCount;
    private boolean mIsStarted;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders()) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : encoders()) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (MediaEncoder encoder : encoders()) {
            encoder.stopRecording();
        }
    }

    /**
     * The copy is taken under the lock, so the callers iterate over it without holding the lock.
     */
    private synchronized List<MediaEncoder> encoders() {
        return new ArrayList<MediaEncoder>(mEncoders);
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    synchronized void addEncoder(final MediaEncoder encoder) {
        // No encoder can join once writing has begun.
        if (mIsStarted) {
            throw new IllegalStateException("muxer already started");
        }
        mEncoders.add(encoder);
    }

    /**
     * An encoder has its track; the muxer starts with the last one.
     */
    synchronized boolean start() {
        mStartedCount++;
        // For example, with a video encoder and an audio encoder, the first call returns false and
        // that encoder waits. The second call starts the muxer, and notifyAll wakes the first
        // encoder's wait in drain.
        if (mStartedCount == mEncoders.size()) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        return mIsStarted;
    }

    synchronized int addTrack(final MediaFormat format) {
        if (mIsStarted) {
            throw new IllegalStateException("muxer already started");
        }
        return mMediaMuxer.addTrack(format);
    }

    synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        // Samples written before the muxer starts are silently dropped.
        if (mIsStarted) {
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

    /**
     * An encoder has stopped; after the last one the file is closed and all listeners hear of it.
     */
    void encoderStopped() {
        List<MediaEncoder> stopped = null;
        synchronized (this) {
            mStoppedCount++;
            if (mStoppedCount == mEncoders.size()) {
                try {
                    // stop is called only if writing began, while release is always called. An
                    // IllegalStateException from either call is swallowed.
                    if (mIsStarted) {
                        mMediaMuxer.stop();
                    }
                    mMediaMuxer.release();
                } catch (final IllegalStateException e) {
                    // nothing was written
                }
                mIsStarted = false;
                stopped = new ArrayList<MediaEncoder>(mEncoders);
            }
        }
        if (stopped != null) {
            // The listeners are called after the lock is released, so onStopped can call back into
            // this object.
            for (MediaEncoder encoder : stopped) {
                encoder.mListener.onStopped(encoder);
            }
        }
    }
}
