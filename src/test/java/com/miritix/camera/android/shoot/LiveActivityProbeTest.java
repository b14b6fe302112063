package com.miritix.camera.android.shoot;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityProbeTest {
    @Test
    public void liveClipBecomesGif() throws Exception {
        TestDevice.prepare();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        File clip = new File(Constans.CAMERA_TEMP_PATH, "live.mp4");
        clip.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=240x240:rate=8",
                "-pix_fmt", "yuv420p", clip.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("previewPath", clip.getPath())).setup();
        LiveActivity live = c.get();
        for (int i = 0; i < 300 && live.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            TestDevice.idle(0);
        }
        assertEquals(View.GONE, live.findViewById(R.id.loading_layout).getVisibility());
        live.findViewById(R.id.live_gif_save).performClick();
        File[] saved = new File(Constant.SAVE_IMAGE_PATH).listFiles((d, n) -> n.endsWith(".gif"));
        assertEquals(1, saved.length);
        assertTrue(live.isFinishing());
    }
}
