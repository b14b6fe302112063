/*
 * Builds a three-photo collage from start to end. FakeMediaStore holds three photos in Pictures,
 * and the first is rewritten as a 120 by 160 JPEG that is red on its left half and blue on its
 * right. The gallery, opened in collage pick mode, selects all three and starts
 * PhotoCollageActivity with its intent. The test finds the block showing the red-left photo, taps
 * it, flips it horizontally and confirms. It then decodes the newest media-store image and checks
 * that the pixel under the block's left quarter is blue. Last, the intent sent to BigPhotoActivity
 * must open a pager with one page.
 */
package com.miritix.camera.android.collage;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.collage.view.SimpleCollageView;
import com.miritix.camera.android.collage.view.SingleBlockView;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Three photos picked in the gallery's collage mode make a collage that saves and opens in the
 * big photo viewer; a block flipped in the edit panel is saved flipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageActivityTest {

    @Test
    public void threePhotosMakeACollageThatSaves() throws Exception {
        Application app = TestDevice.prepare();
        FakeMediaStore media = FakeMediaStore.install();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        for (int i = 0; i < 3; i++) {
            // Each photo gets its own colour argument and a taken time of 1000, 2000 or 3000 ms,
            // so the rows are distinct.
            media.addPhoto(app, folder, "p" + i + ".jpg", 0xff102030 * (i + 1), 1000L * (i + 1));
        }
        // the first photo is red on its left half and blue on its right
        int[] halves = new int[120 * 160];
        for (int i = 0; i < halves.length; i++) {
            // i % 120 is the column within a 120-pixel row, so columns 0 to 59 are red and 60 to
            // 119 are blue.
            halves[i] = i % 120 < 60 ? Color.RED : Color.BLUE;
        }
        // Overwrites the first photo's file with the two-colour image; its media-store row is left
        // as it was.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "p0.jpg"))) {
            Bitmap.createBitmap(halves, 120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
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
        SimpleCollageView collageView = collage.findViewById(R.id.simple_collage_view);
        // The photos load after setup, so the test waits until all three blocks are children of
        // the collage view.
        TestPhoto.waitFor(() -> collageView.getChildCount() == 3);
        collage.findViewById(R.id.collage_border).performClick();
        View block = null;
        for (int i = 0; i < 3; i++) {
            Bitmap source = ((SingleBlockView) collageView.getChildAt(i)).getSourceBitmap();
            // The sample is column 0 at mid height, which is red only in the first photo. The
            // threshold of 128 leaves room for JPEG compression.
            if (Color.red(source.getPixel(0, source.getHeight() / 2)) > 128) {
                block = collageView.getChildAt(i);
            }
        }
        // a tap selects the block and opens the edit panel; Flip H mirrors its photo
        float x = block.getLeft() + block.getWidth() / 2f;
        // The block's centre in the collage view's coordinates, where the down and up events land
        // 10 ms apart as a tap.
        float y = block.getTop() + block.getHeight() / 2f;
        collageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        collageView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        TestDevice.idle(100);
        collage.findViewById(R.id.filp_h).performClick();
        TestDevice.idle(100);
        collage.findViewById(R.id.edit_confirm).performClick();
        // Saving completes after the confirm click, so the test waits until an activity has been
        // queued to start.
        TestPhoto.waitFor(() -> shadowOf(collage).peekNextStartedActivity() != null);
        Intent big = shadowOf(collage).getNextStartedActivity();
        assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
        Bitmap saved;
        // Sorting by datetaken, newest first, puts the collage just saved in the first row.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, "datetaken DESC")) {
            c.moveToFirst();
            saved = BitmapFactory.decodeFile(c.getString(0));
        }
        // the block's left quarter (red in the photo), scaled to the saved size, is blue
        RectF all = collageView.getAllChildRect();
        // scale converts collage-view pixels into saved-bitmap pixels: a child area 540 wide saved
        // at 1080 pixels gives 2.0. The sample point sits a quarter of the block's width left of
        // its centre and is shifted by the area's left and top.
        float scale = saved.getWidth() / all.width();
        int left = saved.getPixel((int) ((x - block.getWidth() / 4f - all.left) * scale), (int) ((y - all.top) * scale));
        // That spot was red before the flip; blue there shows the saved image is mirrored.
        assertTrue(Color.blue(left) > 128 && Color.red(left) < 128);

        // The viewer must load exactly the one saved image from the intent the collage screen
        // sent.
        BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, big).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_big);
        TestPhoto.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }
}
