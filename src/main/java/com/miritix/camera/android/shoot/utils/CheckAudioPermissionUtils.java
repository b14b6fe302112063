/*
 * Stateless probe behind a lazily created singleton. Each call opens the microphone at 44.1 kHz
 * mono 16-bit, tries one read, and releases the recorder on every path.
 */
package com.miritix.camera.android.shoot.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 6.0 以下系统没有运行时权限，只能试着录一段音来判断录音权限
 */
public class CheckAudioPermissionUtils {
    private static final int SAMPLE_RATE = 44100;

    private static CheckAudioPermissionUtils sInstance;

    public static CheckAudioPermissionUtils getinstance() {
        if (sInstance == null) {
            sInstance = new CheckAudioPermissionUtils();
        }
        return sInstance;
    }

    /**
     * 能开始录音并读到数据才算有权限
     */
    public boolean isHasAudioRecordingPermission(Context context) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative size is an error code meaning this format is unsupported, so no recorder is
        // built.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // startRecording can return without throwing, so the state is checked before trusting
            // it.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            // Only a positive byte count counts as access; zero or a negative error code means no.
            return audioRecord.read(buffer, 0, bufferSize) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every return, including the early false and the exception path, so the
            // microphone is never left held by this check.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }
}
