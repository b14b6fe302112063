package com.miritix.camera.android.collage;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.miritix.camera.android.R;
import com.miritix.camera.android.gallery.BigPhotoActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.testutil.ContentTestUtil;
import com.miritix.camera.android.testutil.FakeMediaStore;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Three photos picked in the gallery's collage mode make a collage that saves and opens in the
 * big photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCollageActivityTest {

    @Test
    public void threePhotosMakeACollageThatSaves() throws Exception {
        Application app = TestDevice.prepare();
        FakeMediaStore media = FakeMediaStore.install();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        for (int i = 0; i < 3; i++) {
            media.addPhoto(app, folder, "p" + i + ".jpg", 0xff102030 * (i + 1), 1000L * (i + 1));
        }
        Intent pick = new Intent(app, GalleryActivity.class).putExtra("type_album_or_edit", 30);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gallery_rv);
        TestPhoto.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            ContentTestUtil.later();
            ContentTestUtil.row(grid, i, R.id.galler_mask_view).performClick();
        }
        ContentTestUtil.later();
        gallery.findViewById(R.id.collage_start).performClick();
        Intent start = shadowOf(gallery).getNextStartedActivity();

        PhotoCollageActivity collage = Robolectric.buildActivity(PhotoCollageActivity.class, start).setup().get();
        ViewGroup collageView = collage.findViewById(R.id.simple_collage_view);
        TestPhoto.waitFor(() -> collageView.getChildCount() == 3);
        collage.findViewById(R.id.collage_border).performClick();
        collage.findViewById(R.id.edit_confirm).performClick();
        TestPhoto.waitFor(() -> shadowOf(collage).peekNextStartedActivity() != null);
        Intent big = shadowOf(collage).getNextStartedActivity();
        assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());

        BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, big).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_big);
        TestPhoto.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }
}
