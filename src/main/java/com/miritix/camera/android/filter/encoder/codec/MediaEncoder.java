/*
 * Base class for one codec track. Each instance registers with the muxer and runs its own drain
 * thread, and the constructor blocks until that thread is up. Producers feed raw input through
 * encode and call frameAvailableSoon to queue a drain request. The thread wakes on mSync and
 * drains once per request. After stopRecording, it drains, queues an end-of-stream buffer, drains
 * until the codec reports end of stream, then releases the codec and reports to the muxer. Callers
 * must use the order prepare, startRecording, stopRecording, and mSync guards the request flags
 * and counter.
 */
package com.miritix.camera.android.filter.encoder.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 一路 MediaCodec 编码器, 在自己的线程里把编码输出写进 MediaMuxerWrapper.
 * frameAvailableSoon 请求取一次输出, stopRecording 写入流结束并释放.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    /**
     * Wait for each input or output dequeue: 10 ms.
     */
    protected static final int TIMEOUT_USEC = 10000;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        /**
         * The muxer's file is complete (or was never started).
         */
        void onStopped(MediaEncoder encoder);

        void onFailRecord();
    }

    protected final Object mSync = new Object();
    protected volatile boolean mIsCapturing;
    /**
     * Counts pending drain requests, so several requests made during one drain each get their own
     * pass.
     */
    private int mRequestDrain;
    protected volatile boolean mRequestStop;
    protected boolean mIsEOS;
    protected boolean mMuxerStarted;
    protected int mTrackIndex;
    protected MediaCodec mMediaCodec;
    protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    protected final MediaEncoderListener mListener;
    /**
     * Timestamp of the last written sample; getPTSUs never returns a smaller value.
     */
    private long mPrevOutputPTSUs = 0;

    public MediaEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
        mWeakMuxer = new WeakReference<MediaMuxerWrapper>(muxer);
        // Registration happens before the thread starts; the muxer throws if writing has already
        // begun.
        muxer.addEncoder(this);
        mListener = listener;
        synchronized (mSync) {
            mBufferInfo = new MediaCodec.BufferInfo();
            // The thread is started while mSync is held. It cannot reach its notify until wait
            // releases the lock, so the handshake can never be missed.
            new Thread(this, getClass().getSimpleName()).start();
            try {
                mSync.wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * @return false when not recording
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            // Requests made before startRecording or after stop has been requested are dropped.
            if (!mIsCapturing || mRequestStop) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        // This notify releases the constructor, which is waiting on mSync.
        synchronized (mSync) {
            mRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        boolean localRequestStop;
        boolean localRequestDrain;
        while (true) {
            synchronized (mSync) {
                localRequestStop = mRequestStop;
                // Takes one request under the lock. drain then runs outside the lock, so producers
                // are not blocked while output is written.
                localRequestDrain = (mRequestDrain > 0);
                if (localRequestDrain) {
                    mRequestDrain--;
                }
            }
            if (localRequestStop) {
                // The order matters. The first drain flushes pending output, the end-of-stream
                // buffer is queued, and the second drain runs until the codec's end-of-stream
                // output clears mIsCapturing. release then lets the muxer close the file.
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (mSync) {
                    try {
                        // Sleeps until frameAvailableSoon, startRecording or stopRecording calls
                        // notifyAll. An interrupt leaves the loop without releasing the codec.
                        mSync.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (mSync) {
            // Marks the encoder as stopped, so later frameAvailableSoon and stopRecording calls do
            // nothing.
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            // A stop made before starting, or a repeated stop, is ignored, so the stop sequence
            // runs at most once per start.
            if (!mIsCapturing || mRequestStop) {
                return;
            }
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    protected void release() {
        // Clearing the flag first makes later encode and drain calls return at once. Codec errors
        // are only logged, and the muxer is told of the stop in every case.
        mIsCapturing = false;
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
            } catch (final Exception e) {
                Log.e(TAG, "failed releasing MediaCodec", e);
            }
            mMediaCodec = null;
        }
        mBufferInfo = null;
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer != null) {
            muxer.encoderStopped();
        }
    }

    protected void signalEndOfInputStream() {
        // A null buffer with length 0 is turned into an end-of-stream input by encode.
        encode(null, 0, getPTSUs());
    }

    /**
     * Feeds raw data (null: end of stream) to the codec.
     */
    protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
        // Input is dropped when the encoder is not capturing or the codec has already been
        // released.
        if (!mIsCapturing || mMediaCodec == null) {
            return;
        }
        // Retries every 10 ms until an input buffer frees up. If capturing ends in the meantime,
        // the input is dropped.
        while (mIsCapturing) {
            final int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufferIndex >= 0) {
                final ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
                ((Buffer) inputBuffer).clear();
                if (buffer != null) {
                    inputBuffer.put(buffer);
                }
                // A length of zero or less marks end of stream. Setting mIsEOS makes drain keep
                // polling until the codec's final buffer arrives, and it also ends AudioThread's
                // loop.
                if (length <= 0) {
                    mIsEOS = true;
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /**
     * Moves the codec's output into the muxer; the track is added (and the muxer started once all
     * encoders have theirs) when the codec reports its format.
     */
    protected void drain() {
        if (mMediaCodec == null) {
            return;
        }
        final MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer == null) {
            return;
        }
        int count = 0;
        while (mIsCapturing) {
            final int encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Before end of stream, the loop gives up after six empty polls in a row, about 60
                // ms, so the thread can return to waiting. After end of stream it keeps polling
                // for the final buffer.
                if (!mIsEOS && ++count > 5) {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                final MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = muxer.addTrack(format);
                mMuxerStarted = true;
                // start returns false until the last encoder has added its track. This encoder
                // then waits on the muxer in 100 ms steps until writing begins or a stop is
                // requested, so no sample is written too early.
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted() && !mRequestStop) {
                            try {
                                muxer.wait(100);
                            } catch (final InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (encoderStatus >= 0) {
                final ByteBuffer encodedData = mMediaCodec.getOutputBuffer(encoderStatus);
                // Codec-config buffers get size 0, so they are released without being written as
                // samples.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the config went to the muxer with the format
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && encodedData != null) {
                    // A real sample resets the empty-poll counter.
                    count = 0;
                    if (!mMuxerStarted) {
                        throw new IllegalStateException("drain: muxer hasn't started");
                    }
                    // The codec's own timestamp is replaced with the current monotonic clock
                    // value.
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    mPrevOutputPTSUs = mBufferInfo.presentationTimeUs;
                }
                mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                // The codec's end-of-stream output clears mIsCapturing, which ends this loop and
                // the stop sequence's last drain.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mIsCapturing = false;
                    break;
                }
            }
        }
    }

    /**
     * Presentation time in microseconds, never going back.
     */
    protected long getPTSUs() {
        // For example, if the previous timestamp is 1,000,500 and the clock reads 1,000,400, the
        // method returns 1,000,500.
        long result = System.nanoTime() / 1000L;
        if (result < mPrevOutputPTSUs) {
            result = mPrevOutputPTSUs;
        }
        return result;
    }
}
