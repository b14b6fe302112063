/*
 * Takes one foreground from a fake photo into a cutout template and through save. The template
 * list comes from the seeded database, and its first entry starts CutoutCompoundActivity. That
 * screen asks the gallery for a foreground, and the gallery sends the chosen photo on to
 * CutoutActivity. stroke draws a diagonal finger path on the image, after which confirm becomes
 * enabled; CutoutActivity then finishes with code 11001 and a cutout_path file. Activities built
 * separately do not pass results to one another here, so the test hands them back by hand. The
 * save ends in a dialog holding home_tv.
 */
package com.miritix.camera.android.cutout;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.cutout.ui.CutoutActivity;
import com.miritix.camera.android.cutout.ui.CutoutCompoundActivity;
import com.miritix.camera.android.cutout.ui.CutoutTemplateActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.testutil.ContentTestUtil;
import com.miritix.camera.android.testutil.FakeMediaStore;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bundled template, a foreground cut out by hand (GrabCut) from a photo, composed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutTest {

    /**
     * One press, ten evenly spaced moves 10 ms apart and a release. With x0 = 0 and x1 = 100 the
     * moves land at 10, 20 and so on up to 100, and the release comes 120 ms after the press at
     * the end point.
     */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void foregroundCutFromAPhotoIsComposedOnATemplateAndSaved() throws Exception {
        Application app = TestDevice.prepare();
        FakeMediaStore.install().addPhoto(app, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"),
                "person.jpg", 0xff3060c0, 1000L);
        // The template list is read from the database, so the database is seeded before that
        // activity is built.
        StoreTestSupport.seedDatabase();

        CutoutTemplateActivity templates = Robolectric.buildActivity(CutoutTemplateActivity.class).setup().get();
        TestPhoto.waitFor(() -> {
            RecyclerView list = templates.findViewById(R.id.cutout_recycler);
            // The list must exist, have an adapter and hold the two seeded templates before the
            // first cover is tapped.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        ContentTestUtil.row(templates.findViewById(R.id.cutout_recycler), 0, R.id.cutout_cover_img).performClick();
        Intent compoundIntent = shadowOf(templates).getNextStartedActivity();
        // res_package_name holds a file path for the chosen template, and that file must exist.
        assertTrue(new File(compoundIntent.getStringExtra("res_package_name")).exists());

        CutoutCompoundActivity compound = Robolectric.buildActivity(CutoutCompoundActivity.class, compoundIntent).setup().get();
        compound.findViewById(R.id.choose_foreground).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compound).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gallery_rv);
        TestPhoto.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        ContentTestUtil.later();
        ContentTestUtil.row(grid, 1, R.id.galler_mask_view).performClick();
        ShadowActivity.IntentForResult cut = shadowOf(gallery).getNextStartedActivityForResult();

        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, cut.intent).setup().get();
        View image = cutout.findViewById(R.id.cutout_image);
        View confirm = cutout.findViewById(R.id.edit_confirm);
        // The stroke coordinates depend on the image's size, so the test waits until the image is
        // laid out and the loading layer has gone.
        TestPhoto.waitFor(() -> image.getWidth() > 0 && cutout.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE);
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        // A stroke from 40, 60 above and left of the centre to 40, 60 below and right of it marks
        // the foreground; confirm becomes enabled once the cut has run.
        stroke(image, cx - 40, cy - 60, cx + 40, cy + 60);
        TestPhoto.waitFor(confirm::isEnabled);
        ContentTestUtil.later();
        confirm.performClick();
        TestPhoto.waitFor(cutout::isFinishing);
        // The cutout finishes with code 11001, and its result carries a path to a file that must
        // exist.
        assertEquals(11001, shadowOf(cutout).getResultCode());
        Intent result = shadowOf(cutout).getResultIntent();
        assertTrue(new File(result.getStringExtra("cutout_path")).exists());

        // the gallery passes the foreground back to the compound screen, which then saves
        shadowOf(gallery).receiveResult(cut.intent, 11001, result);
        // After receiving the cutout's result the gallery finishes with the same code, so the
        // foreground passes through it unchanged.
        assertEquals(11001, shadowOf(gallery).getResultCode());
        // The compound screen gets the gallery's result intent as the answer to its own pick
        // request.
        shadowOf(compound).receiveResult(pick.intent, 11001, shadowOf(gallery).getResultIntent());
        ContentTestUtil.later();
        compound.findViewById(R.id.edit_save).performClick();
        // The save completes after the click, so the test waits for a showing dialog and checks
        // that it holds home_tv.
        TestPhoto.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.home_tv));
    }
}
