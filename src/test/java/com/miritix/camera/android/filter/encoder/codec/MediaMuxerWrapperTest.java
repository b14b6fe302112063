/*
 * Checks that MediaMuxerWrapper reports a stopped recording to listeners only after every encoder
 * attached to it has stopped. Idle encoders have no codec: preparing reports success at once, and
 * release sets a flag the test can poll. Two encoders share one muxer and listener. Stopping one
 * releases it silently, and stopping the muxer releases the other, after which both stops are
 * heard.
 */
package com.miritix.camera.android.filter.encoder.codec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A recording ends for its listeners only when every encoder of the file has stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMuxerWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An encoder without a codec: it only takes part in the start and stop. */
    static class Idle extends MediaEncoder {
        /**
         * volatile because waitFor polls it from the test thread while release may run on another
         * thread.
         */
        volatile boolean released;

        Idle(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
            super(muxer, listener);
        }

        @Override
        void prepare() {
            // Reports success at once, with no codec to set up.
            mListener.onPrepared(this);
        }

        @Override
        protected void release() {
            // super.release() runs first, so once the flag is true the base release has finished.
            super.release();
            released = true;
        }
    }

    private static void waitFor(Idle encoder) throws InterruptedException {
        // Polls up to 200 times 10 ms, about two seconds, then fails if the encoder was never
        // released.
        for (int i = 0; i < 200 && !encoder.released; i++) {
            Thread.sleep(10);
        }
        assertTrue(encoder.released);
    }

    @Test
    public void listenersHearTheStopAfterTheLastEncoder() throws Exception {
        final List<MediaEncoder> prepared = new CopyOnWriteArrayList<>();
        final List<MediaEncoder> stopped = new CopyOnWriteArrayList<>();
        MediaEncoder.MediaEncoderListener listener = new MediaEncoder.MediaEncoderListener() {
            @Override
            public void onPrepared(MediaEncoder encoder) {
                prepared.add(encoder);
            }

            @Override
            public void onStopped(MediaEncoder encoder) {
                stopped.add(encoder);
            }

            @Override
            public void onFailRecord() {
            }
        };
        // The output file lives in a temporary folder that the rule deletes after the test.
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(new File(folder.getRoot(), "v.mp4").getPath());
        Idle video = new Idle(muxer, listener);
        Idle audio = new Idle(muxer, listener);
        muxer.prepare();
        muxer.startRecording();
        // Preparing the muxer reached both encoders built with it.
        assertEquals(2, prepared.size());

        video.stopRecording();
        waitFor(video);
        // The video encoder is released, but listeners hear nothing while audio is still
        // recording.
        assertTrue(stopped.isEmpty());

        muxer.stopRecording();
        waitFor(audio);
        // Once the muxer stops the rest, both stops arrive, the earlier video stop included.
        assertEquals(2, stopped.size());
        assertTrue(stopped.contains(video));
    }
}
