/*
 * Records mono 16-bit PCM at 44.1 kHz from the microphone and feeds it to an AAC-LC MediaCodec
 * encoder. prepare configures and starts the codec and reports onPrepared. startRecording marks
 * the base encoder as capturing and then starts AudioThread. That thread reads one frame at a
 * time, passes it to encode with a timestamp, and asks the base class's drain thread to pull
 * output. Any runtime failure during capture is reported through onFailRecord, and the recorder is
 * stopped and released on every path out of the thread.
 */
package com.miritix.camera.android.filter.encoder.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * AAC 音频编码器: 录音线程从麦克风读 PCM 送进编码器. 麦克风不可用时报告 onFailRecord.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String TAG = "MediaAudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int SAMPLES_PER_FRAME = 1024;

    public MediaAudioEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        // Resets the track and end-of-stream state before a new codec is created, so that drain
        // waits for a fresh format change.
        mTrackIndex = -1;
        mMuxerStarted = mIsEOS = false;
        final MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    void startRecording() {
        super.startRecording();
        new AudioThread().start();
    }

    private class AudioThread extends Thread {
        @Override
        public void run() {
            AudioRecord audioRecord = null;
            try {
                final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minBufferSize, SAMPLES_PER_FRAME * 2 * 4));
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord not initialized");
                }
                // Holds exactly one frame: 1024 mono 16-bit samples are 2048 bytes.
                final ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
                audioRecord.startRecording();
                // Checked before every read, so a stop request or end of stream ends capture after
                // at most one more read.
                while (mIsCapturing && !mRequestStop && !mIsEOS) {
                    ((Buffer) buffer).clear();
                    // read returns the number of bytes read or a negative error code. Results of
                    // zero or less are skipped, and the loop simply reads again.
                    final int readBytes = audioRecord.read(buffer, SAMPLES_PER_FRAME * 2);
                    if (readBytes > 0) {
                        ((Buffer) buffer).position(readBytes);
                        ((Buffer) buffer).flip();
                        encode(buffer, readBytes, getPTSUs());
                        frameAvailableSoon();
                    }
                }
                // One last drain request. Once stop has been requested, frameAvailableSoon returns
                // false and this call has no effect.
                frameAvailableSoon();
            } catch (final RuntimeException e) {
                Log.e(TAG, "audio recording failed", e);
                // This covers both the explicit check on the recorder's state and runtime errors
                // raised by reading or encoding.
                mListener.onFailRecord();
            } finally {
                if (audioRecord != null) {
                    // The recorder is stopped only if it actually reached the recording state; it
                    // is always released.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                    audioRecord.release();
                }
            }
        }
    }
}
