/*
 * Joins segments by copying already-encoded samples from a MediaExtractor into one MediaMuxer,
 * with no decoding. The output tracks are fixed from the first file before the muxer starts,
 * because tracks cannot be added after start. Each segment is then read in list order, and its
 * timestamps are shifted by a running offset so the segments play back to back.
 */
package com.miritix.camera.android.shoot.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分段录制的视频拼接成一个 mp4
 */
public class VideoUtil {
    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * 下一段接在上一段最后一帧之后的间隔(微秒)，约一帧
     */
    private static final long SEGMENT_GAP_US = 33000;

    /**
     * 按列表顺序把各段的音视频轨道依次写入 outPath，后一段的时间戳接在前一段之后。
     * 轨道以第一段为准(视频/音频各一条)，其他段里没有对应的轨道就跳过。
     */
    public static void combineVideoSegments(List<String> videoList, String outPath) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Map<String, Integer> muxerTracks = new HashMap<>();
        MediaExtractor first = new MediaExtractor();
        // An empty list throws IndexOutOfBoundsException here.
        first.setDataSource(videoList.get(0));
        for (int i = 0; i < first.getTrackCount(); i++) {
            MediaFormat format = first.getTrackFormat(i);
            String kind = trackKind(format);
            // Only the first video track and the first audio track are kept; more tracks of the
            // same kind are ignored.
            if (kind != null && !muxerTracks.containsKey(kind)) {
                muxerTracks.put(kind, muxer.addTrack(format));
            }
        }
        first.release();
        muxer.start();

        // One 1 MiB buffer and one BufferInfo are reused for every sample of every segment.
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offsetUs = 0;
        for (String path : videoList) {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // 本段的轨道号 -> 输出轨道号
            Map<Integer, Integer> trackMap = new HashMap<>();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                // trackKind can return null, and HashMap.get(null) then finds nothing, so those
                // tracks are neither selected nor written.
                Integer muxerTrack = muxerTracks.get(trackKind(extractor.getTrackFormat(i)));
                if (muxerTrack != null) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxerTrack);
                }
            }
            long lastUs = 0;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                // A negative size means this segment has no more samples.
                if (size < 0) {
                    break;
                }
                Integer muxerTrack = trackMap.get(extractor.getSampleTrackIndex());
                if (muxerTrack != null) {
                    long sampleUs = extractor.getSampleTime();
                    // For example, if the first segment's last sample is at 2,000,000 us, the
                    // offset becomes 2,033,000, so the second segment's sample at 0 is written at
                    // 2,033,000.
                    info.set(0, size, offsetUs + sampleUs, extractor.getSampleFlags());
                    muxer.writeSampleData(muxerTrack, buffer, info);
                    // The maximum covers both kinds, so the next offset starts after whichever of
                    // audio and video ends later.
                    lastUs = Math.max(lastUs, sampleUs);
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            extractor.release();
            offsetUs += lastUs + SEGMENT_GAP_US;
        }
        // stop writes out the finished mp4, and it is reached only after every segment has been
        // copied.
        muxer.stop();
        muxer.release();
    }

    private static String trackKind(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return null;
        }
        if (mime.startsWith("video/")) {
            return "video";
        }
        if (mime.startsWith("audio/")) {
            return "audio";
        }
        return null;
    }
}
