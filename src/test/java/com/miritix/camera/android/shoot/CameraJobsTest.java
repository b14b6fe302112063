package com.miritix.camera.android.shoot;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.support.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.filters.common.CamerArtFilter;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.adapter.FilterLocalListAdapter;
import com.miritix.camera.android.filter.camera.CameraListener;
import com.miritix.camera.android.shoot.common.Constans;
import com.miritix.camera.android.shoot.common.RecordStatus;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.shoot.testutil.CameraPage;
import com.miritix.camera.android.shoot.testutil.GLSurfaceStandIn;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.shoot.widget.CustomPreview;
import com.miritix.camera.android.shoot.widget.RecordBtn;
import com.miritix.camera.android.storeserver.StoreServer;
import com.miritix.camera.android.testutil.ContentTestUtil;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of the camera page, through ControlFragment as HomeActivity holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLSurfaceStandIn.class)
public class CameraJobsTest {

    @Before
    public void setUp() {
        // Runs before every test because the shadow camera list and the stored sticker row must
        // exist before HomeActivity opens a camera.
        CameraPage.prepareDevice();
    }

    @Test
    public void takePhoto_previewSavesIntoCameraFolder() throws Exception {
        Activity home = CameraPage.open(new Intent()).get();
        // The click only arms the capture: idling 300 ms runs what it posted, and the photo is
        // taken when frame() then draws a frame.
        home.findViewById(R.id.record_btn).performClick();
        TestDevice.idle(300);
        CameraPage.frame(home);

        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(PreviewActivity.PREVIEW_PHOTO, preview.getIntExtra(ControlFragment.PREVIEW_TYPE, -1));
        // The preview intent carries the path of the captured photo, and a non-empty file shows it
        // was written before the preview opened.
        assertTrue(new File(preview.getStringExtra(ControlFragment.PREVIEW_PATH)).length() > 0);

        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // Files already in the save folder are listed first so that only the new .jpg is counted;
        // listFiles gives null when the folder doesn't exist yet, and the next step maps that to
        // an empty list.
        File[] before = new File(Constant.SAVE_IMAGE_PATH).listFiles();
        previewActivity.findViewById(R.id.preview_share_iv).performClick();
        java.util.List<File> kept = before == null ? new java.util.ArrayList<>() : java.util.Arrays.asList(before);
        File[] saved = new File(Constant.SAVE_IMAGE_PATH).listFiles((dir, name) -> name.endsWith(".jpg") && !kept.contains(new File(dir, name)));
        assertEquals(1, saved.length);
        // The saved photo must carry the app's make tag in its EXIF data, which shows the save
        // path writes metadata and not only pixels.
        assertEquals("AplusCamera", new ExifInterface(saved[0].getPath()).getAttribute(ExifInterface.TAG_MAKE));
        // Tapping share both saves the photo and finishes the preview.
        assertTrue(previewActivity.isFinishing());
    }

    @Test
    public void recordVideo_segmentsJoinedForPreview() throws Exception {
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.take_video_mode).performClick();
        TestDevice.idle(500);
        RecordBtn shutter = home.findViewById(R.id.record_btn);
        CameraListener encoder = CameraPage.recorder(home);
        // Two segment paths in the camera temp folder. The extractor shadow is told each holds one
        // 240x240 video track, with sample data of 3000 * (i + 1) bytes, which is 3000 for the
        // first and 6000 for the second.
        String[] segments = {Constans.CAMERA_TEMP_PATH + "s1.mp4", Constans.CAMERA_TEMP_PATH + "s2.mp4"};
        for (int i = 0; i < segments.length; i++) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(segments[i]),
                    MediaFormat.createVideoFormat("video/avc", 240, 240), new byte[3000 * (i + 1)]);
            // Each round starts recording, has the encoder report 1500 ms, stops, then hands the
            // finished segment back through recordComplete.
            shutter.performClick();
            assertEquals(RecordStatus.RECORDING, shutter.getmRecordStatus());
            encoder.recordTime(1500L);
            // The shutter ignores taps closer than 800 ms, so each click waits out that window in
            // real time.
            Thread.sleep(850); // taps closer than 800 ms are ignored
            shutter.performClick();
            encoder.recordComplete(segments[i], 1500L);
            assertEquals(RecordStatus.STOP, shutter.getmRecordStatus());
            Thread.sleep(850);
        }
        // The shutter sums the segment times: 1500 + 1500 = 3000 ms.
        assertEquals(3000L, shutter.getSecond());
        home.findViewById(R.id.video_record_success_iv).performClick();
        ShadowActivity shadowHome = shadowOf(home);
        // Joining the segments runs off the main thread, so the test polls until HomeActivity has
        // started an activity for result.
        CameraPage.waitFor(() -> shadowHome.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowHome.getNextStartedActivityForResult();
        assertEquals(PreviewActivity.PREVIEW_VIDEO, started.intent.getIntExtra(ControlFragment.PREVIEW_TYPE, -1));
        File joined = new File(started.intent.getStringExtra(ControlFragment.PREVIEW_PATH));
        // The joined file is the two segments' sample data end to end: 3000 + 6000 = 9000 bytes.
        assertEquals(9000, joined.length());
        // The retriever shadow knows nothing about the new joined path, and the preview reads its
        // width and height, so both are registered before the preview is built.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(joined.getPath()),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "240");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(joined.getPath()),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started.intent).setup().get();
        preview.findViewById(R.id.preview_save_iv).performClick();
        assertEquals(1, new File(Constant.SAVE_IMAGE_PATH).listFiles((dir, name) -> name.endsWith(".mp4")).length);

        // Handing the preview's result back to HomeActivity resets the shutter to 0 seconds and
        // UNSTART, ready for a new video.
        shadowHome.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(0L, shutter.getSecond());
        assertEquals(RecordStatus.UNSTART, shutter.getmRecordStatus());
    }

    @Test
    public void recordLive_clipBecomesSavedGif() throws Exception {
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.take_live_mode).performClick();
        TestDevice.idle(500);
        File clip = new File(Constans.CAMERA_TEMP_PATH, "live.mp4");
        // An ffmpeg process writes a real one-second 240x240 clip at 8 frames per second, so the
        // GIF step has frames to decode; the test needs ffmpeg on the path and fails unless it
        // exits with 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=240x240:rate=8",
                "-pix_fmt", "yuv420p", clip.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, ffmpeg.waitFor());
        // The retriever shadow is given a 1000 ms duration for the clip, matching what ffmpeg
        // wrote.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        RecordBtn shutter = home.findViewById(R.id.record_btn);
        shutter.performClick();
        assertEquals(RecordStatus.RECORDING, shutter.getmRecordStatus());
        CameraListener encoder = CameraPage.recorder(home);
        // In live mode a reported time of 3800 ms moves the shutter to END by itself, with no
        // second tap.
        encoder.recordTime(3800L);
        assertEquals(RecordStatus.END, shutter.getmRecordStatus());
        encoder.recordComplete(clip.getPath(), 3800L);
        // Idling 700 ms after the clip is reported lets the page start LiveActivity with it.
        TestDevice.idle(700);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        View loading = live.findViewById(R.id.loading_layout);
        // LiveActivity hides loading_layout once the GIF frames are ready, which happens on
        // another thread, so the test polls for it.
        CameraPage.waitFor(() -> loading.getVisibility() == View.GONE);
        live.findViewById(R.id.live_gif_save).performClick();
        File[] gifs = new File(Constant.SAVE_IMAGE_PATH).listFiles((dir, name) -> name.endsWith(".gif"));
        assertEquals(1, gifs.length);
        assertTrue(live.isFinishing());
    }

    @Test
    public void settings_writtenWhenTapped() {
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.camera_setting_iv).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.setting_more_recycler).getVisibility());
        // One tap on each icon: the delay icon then gives 3 seconds, and the light, touch and grid
        // settings are each turned on.
        for (int id : new int[]{R.id.setting_time_delayed_iv, R.id.setting_light_iv, R.id.setting_touch_iv, R.id.setting_grid_iv}) {
            home.findViewById(id).performClick();
        }
        assertEquals(3, PrefUtils.getInt(home, "take_photo_delayed"));
        assertTrue(PrefUtils.getBoolean(home, "preview_light"));
        assertTrue(PrefUtils.getBoolean(home, "take_photo_touch"));
        assertTrue(PrefUtils.getBoolean(home, "preview_grid_line"));

        CustomPreview camera = home.findViewById(R.id.custom_preview);
        // The page opens on the front camera; after the switch, settle() gives the camera thread
        // time to reopen on the back one.
        assertTrue(camera.isFrontCamera());
        home.findViewById(R.id.camera_switch_iv).performClick();
        CameraPage.settle();
        assertFalse(camera.isFrontCamera());

        home.findViewById(R.id.touch_view).performClick();
        home.findViewById(R.id.camera_beauty_iv).performClick();
        TestDevice.idle(500);
        RecyclerView levels = home.findViewById(R.id.beauty_level_recycer);
        // Tapping child 5 of the beauty level list stores 5 under beauty_face_skin; the default of
        // 3 passed to getInt would show up if nothing were written.
        levels.getChildAt(5).performClick();
        assertEquals(5, PrefUtils.getInt(home, "beauty_face_skin", 3));
    }

    @Test
    public void artFilterCamera_opensWithItsPanel() {
        // With extra fuction_id 36 the fragment reports camera type 39, the art-filter panel is
        // visible and CustomPreview already holds a CamerArtFilter.
        Activity home = CameraPage.open(new Intent().putExtra("fuction_id", 36)).get();
        assertEquals(39, CameraPage.fragment(home).getCameraType());
        assertEquals(View.VISIBLE, home.findViewById(R.id.arfilter_control_layout).getVisibility());
        CustomPreview camera = home.findViewById(R.id.custom_preview);
        assertTrue(ReflectionHelpers.getField(camera, "currentArtFilter") instanceof CamerArtFilter);

        RecyclerView list = home.findViewById(R.id.arfilter_recyler);
        Object first = ReflectionHelpers.getField(camera, "currentArtFilter");
        list.getChildAt(1).findViewById(R.id.artfilter_item_root_layout).performClick();
        // Tapping the second row replaces the filter object in currentArtFilter, and because this
        // row is free no subscribe screen is started.
        assertTrue(first != ReflectionHelpers.getField(camera, "currentArtFilter"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void filters_localAndStoreSelectedOnTheCamera() throws Exception {
        // The store server and the bound download service let store filters download, and
        // insertInner fills in the built-in resources. The page opens only after filter resources
        // report initialized, or the local list could be empty.
        StoreServer server = StoreTestSupport.startServer();
        StoreTestSupport.bindDownloadService(RuntimeEnvironment.getApplication());
        ResourceDatabase.insertInner();
        CameraPage.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER));
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.camera_filter_iv).performClick();
        TestDevice.idle(500);
        CustomPreview camera = home.findViewById(R.id.custom_preview);
        ViewGroup data = home.findViewById(R.id.filter_control_layout).findViewById(R.id.data_layout);
        RecyclerView local = data.getChildAt(0).findViewById(R.id.recylerview);
        // Row 0 is skipped. Tapping every other local row must leave CustomPreview's currentFilter
        // as an instance of <package>.PluginFilter for that row's package.
        for (int i = 1; i < local.getAdapter().getItemCount(); i++) {
            ContentTestUtil.row(local, i, R.id.content_layout).performClick();
            String pack = ((FilterLocalListAdapter) local.getAdapter()).getCurrentSelectFilterBean().getPackageName();
            assertEquals(pack + ".PluginFilter", ReflectionHelpers.getField(camera, "currentFilter").getClass().getName());
        }
        // the store's free filter: the first tap downloads it, the next one selects it
        RecyclerView types = home.findViewById(R.id.filter_control_layout).findViewById(R.id.filter_type_recyclerview);
        // The type list grows past one entry only once the store's filter types arrive from the
        // server.
        CameraPage.waitFor(() -> types.getAdapter().getItemCount() > 1);
        ContentTestUtil.row(types, 1, 0).performClick();
        RecyclerView store = data.getChildAt(1).findViewById(R.id.recylerview);
        int warm = 1;
        // Scans from row 1 until the row named "Warm"; the loop has no upper bound, so that row
        // must be in the store list.
        while (!"Warm".contentEquals(((TextView) ContentTestUtil.row(store, warm, R.id.filter_name)).getText())) {
            warm++;
        }
        ContentTestUtil.row(store, warm, R.id.content_layout).performClick();
        // The lambda below needs an effectively final value, and warm is changed by the loop, so
        // it gets a final copy.
        int row = warm;
        // The download layout disappears once the filter has finished downloading; only then does
        // a second tap select it.
        CameraPage.waitFor(() -> ContentTestUtil.row(store, row, R.id.filter_download_layout).getVisibility() == View.GONE);
        ContentTestUtil.row(store, warm, R.id.content_layout).performClick();
        assertEquals("com.filter.plugins.warm1.PluginFilter", ReflectionHelpers.getField(camera, "currentFilter").getClass().getName());
        StoreTestSupport.stopServer(server);
    }
}
