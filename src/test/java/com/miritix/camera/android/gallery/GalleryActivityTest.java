/*
 * Drives GalleryActivity in the mode passed as type_album_or_edit, over three photos added to a
 * FakeMediaStore under DCIM/Camera. Album mode opens BigPhotoActivity, which pages, shares and
 * deletes. Other modes send the tapped photo to the editor, return it to the caller as a result,
 * or show the time-machine panel, and collage mode caps how many photos can be picked. launch
 * waits until the grid holds the photos, and tap sends a real down/up touch at a cell's centre so
 * the cell's own touch handling runs. setUp pauses the choreographer for every test, so idling
 * always ends.
 */
package com.miritix.camera.android.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.testutil.ContentTestUtil;
import com.miritix.camera.android.testutil.FakeMediaStore;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery lists the photos of the media store in the mode its caller passes; the big photo
 * viewer pages, shares and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private Application mApp;
    /**
     * The folder the photos are written to; the delete test recounts it through PhotoSourceBean
     * after removing one.
     */
    private File mFolder;

    @Before
    public void setUp() throws Exception {
        mApp = TestDevice.prepare();
        // the time-machine panel's arrow swings forever: frames are held so that idling ends
        ShadowChoreographer.setPaused(true);
        FakeMediaStore media = FakeMediaStore.install();
        mFolder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            media.addPhoto(mApp, mFolder, "photo" + i + ".jpg", 0xff000000 | (i * 0x404040), 1000L * (i + 1));
        }
    }

    private GalleryActivity launch(int type) throws Exception {
        Intent intent = new Intent(mApp, GalleryActivity.class).putExtra("type_album_or_edit", type);
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.gallery_rv);
        // The adapter may be set or filled after setup returns, so the grid is polled; the test
        // uses >= rather than == because album mode also counts a camera tile.
        TestPhoto.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3);
        return activity;
    }

    /** Touches the middle of the photo cell where the screen (Robolectric's default size) laid it out. */
    private static void tap(Activity activity, int position) {
        ContentTestUtil.later();
        RecyclerView grid = activity.findViewById(R.id.gallery_rv);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // this assert reports the position instead of failing later with a NullPointerException.
        assertNotNull("cell " + position + " not laid out", holder);
        View cell = holder.itemView.findViewById(R.id.galler_mask_view);
        assertTrue("cell " + position + " not on screen", cell.isShown() && cell.getHeight() > 0);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // getLocationInWindow gives window-relative coordinates, which match what the activity's
        // dispatchTouchEvent expects; aiming at the centre keeps the touch off the cell's edges.
        float x = at[0] + cell.getWidth() / 2f;
        float y = at[1] + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, so the pair reads as a tap rather than a long press;
        // idling afterwards lets the posted click handling run.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestDevice.idle(10);
    }

    @Test
    public void albumListsPhotosAndBigPhotoPagesSharesAndDeletes() throws Exception {
        GalleryActivity gallery = launch(0);
        RecyclerView grid = gallery.findViewById(R.id.gallery_rv);
        // Position 0 is the camera tile, so photos start at grid position 1.
        assertEquals("camera tile + 3 photos", 4, grid.getAdapter().getItemCount());
        tap(gallery, 1);
        Intent big = shadowOf(gallery).getNextStartedActivity();
        assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
        // Tapping grid position 1 opens photo index 0, one less than the grid position, and
        // Constant.photoSourceBean holds all three photos for the viewer.
        assertEquals(0, big.getIntExtra("index", -1));
        assertEquals(3, Constant.photoSourceBean.size());

        BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, big).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_big);
        assertEquals(3, pager.getAdapter().getCount());
        ContentTestUtil.later();
        viewer.findViewById(R.id.iv_gall_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // The path is read before deleting because index 0 is the page the viewer opened on, and
        // the bean is gone from the list afterwards.
        File newest = new File(Constant.photoSourceBean.get(0).getPath());
        ContentTestUtil.later();
        viewer.findViewById(R.id.iv_gall_delete).performClick();
        TestDevice.idle(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pager count is polled down to 2 before the file and media store are checked, since
        // the delete completes after the click returns.
        TestPhoto.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertFalse(newest.exists());
        assertEquals(2, PhotoSourceBean.fetchPhotoWithPath(mApp, mFolder.getAbsolutePath()).size());
    }

    @Test
    public void pickModesRouteTheTappedPhoto() throws Exception {
        GalleryActivity edit = launch(1);
        tap(edit, 1);
        Intent editor = shadowOf(edit).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), editor.getComponent().getClassName());

        // Mode 38 hands the pick back to the caller: result code 11002 with the bean under
        // res_bean, after which the activity finishes.
        GalleryActivity background = launch(38);
        tap(background, 1);
        ShadowActivity shadow = shadowOf(background);
        assertEquals(11002, shadow.getResultCode());
        PhotoSourceBean bean = shadow.getResultIntent().getParcelableExtra("res_bean");
        assertTrue(new File(bean.getPath()).exists());
        assertTrue(background.isFinishing());

        // time machine, not paid: the subscription panel plays the sample video from the app's raw resources
        GalleryActivity timeMachine = launch(35);
        RecyclerView photos = timeMachine.findViewById(R.id.gallery_rv);
        // In time-machine mode the last grid position is tapped; the check is that the panel's
        // VideoView gets a URI the content resolver can open and read at least one byte from.
        tap(timeMachine, photos.getAdapter().getItemCount() - 1);
        Uri video = Uri.parse(shadowOf((VideoView) timeMachine.findViewById(R.id.timemachinevideoview)).getVideoURIString());
        try (InputStream in = mApp.getContentResolver().openInputStream(video)) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void collageTakesAtMostNinePhotos() throws Exception {
        GalleryActivity collage = launch(30);
        TextView number = collage.findViewById(R.id.collage_number);
        // Ten taps cycle over positions 0, 1 and 2, so the same photos are picked more than once
        // and the tenth pick exceeds the cap; the counter must stop at 9, and the started collage
        // must get nine items.
        for (int i = 0; i < 10; i++) {
            tap(collage, i % 3);
        }
        assertEquals("9", number.getText().toString());
        ContentTestUtil.later();
        collage.findViewById(R.id.collage_start).performClick();
        Intent start = shadowOf(collage).getNextStartedActivity();
        assertEquals(9, start.getParcelableArrayListExtra("extra_collage_data").size());
    }
}
