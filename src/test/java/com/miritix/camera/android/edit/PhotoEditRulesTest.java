/*
 * Robolectric tests with native graphics that open PhotoEditActivity through the static helpers of
 * PhotoEditActivityTest and check real pixels of what the editor produces. setUp resets the device
 * through TestDevice.prepare before each test and keeps the Application for the cache directory,
 * intents and the content resolver. launchQuarters writes a PNG with four solid quarters and opens
 * the editor on a chosen function. corner then samples each quarter two pixels in from the edge,
 * so crop, rotate and flip results can be read as a layout of colours. Other tests call
 * FunctionFactory, getWaterMarkBitmap and the ImageUtils warp kernels directly, and one drives a
 * slim stroke through undo and redo.
 */
package com.miritix.camera.android.edit;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.SparseArray;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.adjust.AdjustFunctionController;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.FunctionFactory;
import com.miritix.camera.android.edit.base.FunctionFactory.FunctionId;
import com.miritix.camera.android.edit.body.slim.utils.IdentityControl;
import com.miritix.camera.android.edit.body.slim.view.SlimView;
import com.miritix.camera.android.edit.body.sticker.BodyStickerController;
import com.miritix.camera.android.edit.body.utils.ImageUtils;
import com.miritix.camera.android.edit.crop.CropController;
import com.miritix.camera.android.edit.home.HomeController;
import com.miritix.camera.android.edit.mosaic.MosaicController;
import com.miritix.camera.android.edit.rotate.RotationImageView;
import com.miritix.camera.android.edit.text.TextController;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SkuDetails;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.miritix.camera.android.edit.PhotoEditActivityTest.controller;
import static com.miritix.camera.android.edit.PhotoEditActivityTest.drag;
import static com.miritix.camera.android.edit.PhotoEditActivityTest.drawn;
import static com.miritix.camera.android.edit.PhotoEditActivityTest.launch;
import static com.miritix.camera.android.edit.PhotoEditActivityTest.source;
import static com.miritix.camera.android.edit.PhotoEditActivityTest.tap;
import static com.miritix.camera.android.edit.PhotoEditActivityTest.tapSecondTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the editor's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditRulesTest {
    /**
     * Replaced before every test by setUp, so no test sees another test's Application.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = TestDevice.prepare();
    }

    /** A 200x100 PNG in four coloured quarters: red, green / blue, yellow. */
    private PhotoEditActivity launchQuarters(int functionId) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // The index picks the quarter: i % 2 gives the column (x 0 or 100) and i / 2 gives the
            // row (y 0 or 50). For example, i = 2 (blue) fills x 0 to 100 and y 50 to 100, which
            // is the bottom-left quarter.
            canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
        }
        File file = new File(mApp.getCacheDir(), "quarters.png");
        // The stream is closed by try-with-resources before launch, so the activity reads a
        // complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact Color.RED and similar checks in the crop and rotate
            // tests can hold.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is the intent's data, and the "fuction_id" extra chooses the function the
        // editor opens on.
        return launch(new Intent(mApp, PhotoEditActivity.class).setData(Uri.fromFile(file))
                .putExtra("fuction_id", functionId));
    }

    private static int corner(Bitmap b, int x, int y) {
        // A zero coordinate samples at 2; any other value samples at size minus 3. On the 200x100
        // photo, corner(b, 0, 0) reads (2, 2) and corner(b, 1, 1) reads (197, 97), which keeps the
        // sample clear of resampled edges.
        return b.getPixel(x == 0 ? 2 : b.getWidth() - 3, y == 0 ? 2 : b.getHeight() - 3);
    }

    @Test
    public void functionFactoryMapsEachTabToItsControllerUnderItsGroup() {
        // The SparseArray is keyed by function id, and the tab beans below are looked up in it.
        SparseArray<FunctionFactory.FunctionBean> functions = FunctionFactory.getEditFunction();
        int[] groups = {FunctionId.FUNCTION_ID_HOME, FunctionId.FUNCTION_ID_ADJUST, FunctionId.FUNCTION_ID_BODY, FunctionId.FUNCTION_ID_BEAUTY};
        List<?>[] tabs = {FunctionFactory.getHomeTabBean(), FunctionFactory.getAdjustTabBean(),
                FunctionFactory.getBodyTabBean(), FunctionFactory.geBeautyTabBean()};
        // This starts at 1 because HOME is in the map but in no tab list. The final size check
        // therefore requires the tab entries plus HOME to match the map's size exactly.
        int count = 1;
        for (int g = 0; g < groups.length; g++) {
            for (Object tab : tabs[g]) {
                // An id that is missing from the map gives a null bean, so the next line throws
                // and the test fails.
                FunctionFactory.FunctionBean bean = functions.get(((FunctionFactory.TabBean) tab).getFunctionId());
                assertEquals(groups[g], bean.getParentFunctionId());
                count++;
            }
        }
        assertEquals(functions.size(), count);
        // HOME is the root of the tree, so its parent is NONE.
        assertEquals(FunctionId.FUNCTION_ID_NONE, functions.get(FunctionId.FUNCTION_ID_HOME).getParentFunctionId());

        // one controller per function, made once; functions sharing a class get their own
        EditBaseController brightness = functions.get(FunctionId.FUNCTION_ID_BRIGHTNESS).getOrCreateController(null, null);
        // Brightness and contrast are both AdjustFunctionController instances, yet each bean must
        // build its own controller that carries its own id.
        EditBaseController contrast = functions.get(FunctionId.FUNCTION_ID_CONTRAST).getOrCreateController(null, null);
        assertTrue(brightness instanceof AdjustFunctionController);
        assertNotSame(brightness, contrast);
        assertEquals(FunctionId.FUNCTION_ID_CONTRAST, contrast.getFunctionId());
        // A second call on the same bean must return the cached instance rather than build
        // another.
        assertSame(brightness, functions.get(FunctionId.FUNCTION_ID_BRIGHTNESS).getOrCreateController(null, null));
        assertTrue(functions.get(FunctionId.FUNCTION_ID_CHEST).getOrCreateController(null, null) instanceof BodyStickerController);
        assertTrue(functions.get(FunctionId.FUNCTION_ID_CROP).getOrCreateController(null, null) instanceof CropController);
        assertTrue(functions.get(FunctionId.FUNCTION_ID_MOSAIC).getOrCreateController(null, null) instanceof MosaicController);
        assertTrue(functions.get(FunctionId.FUNCTION_ID_TEXT).getOrCreateController(null, null) instanceof TextController);
        assertTrue(functions.get(FunctionId.FUNCTION_ID_HOME).getOrCreateController(null, null) instanceof HomeController);
    }

    @Test
    public void watermarkSitsBottomRightScaledByTheImageArea() throws Exception {
        // The PhotoEditActivityTest overload launches on the default photo. Only
        // getWaterMarkBitmap is used here, on photos this test creates.
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        // The decoded drawable's width and height at factor 1 set the expected bounds of the mark.
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_vip_mask);
        int markColor = mark.getPixel(2, 2); // its background: the placeholder's word sits in the middle
        // The photo is 1600x1692 at factor 1 and 3200x3384 at factor 2. Four times the area must
        // double both the mark's size and its 30 px margin.
        for (int factor = 1; factor <= 2; factor++) {
            Bitmap photo = Bitmap.createBitmap(1600 * factor, 1692 * factor, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.WHITE);
            Bitmap marked = activity.getWaterMarkBitmap(photo);
            // At factor 1 the mark's lower-right edge sits at (1570, 1662); at factor 2 it sits at
            // (3140, 3324).
            int right = photo.getWidth() - 30 * factor;
            int bottom = photo.getHeight() - 30 * factor;
            // Two pixels inside the mark's bottom-right corner.
            assertEquals(markColor, marked.getPixel(right - 2, bottom - 2));
            // Two pixels inside the mark's top-left corner, with its size scaled by factor.
            assertEquals(markColor, marked.getPixel(right - mark.getWidth() * factor + 2, bottom - mark.getHeight() * factor + 2));
            // Two pixels into the margin below and to the right, which must stay white.
            assertEquals(Color.WHITE, marked.getPixel(right + 2, bottom + 2));
            // Just left of the mark, which must stay white.
            assertEquals(Color.WHITE, marked.getPixel(right - mark.getWidth() * factor - 2, bottom - 2));
            // The input photo must be left unmarked, so the mark has to be drawn on the returned
            // bitmap.
            assertEquals(Color.WHITE, photo.getPixel(right - 2, bottom - 2));
        }
    }

    @Test
    public void aSubscriberSavesWithoutTheMark() throws Exception {
        // what a verified yearly purchase leaves behind: the test's own record of a subscription
        Map<String, SubsBean> map = new HashMap<>();
        // A product id keys a SubsBean that pairs the SkuDetails JSON with the Purchase JSON. It
        // is recorded before launch so the activity starts as a subscriber.
        map.put("yearlyvip9588.apluscam", new SubsBean(
                new SkuDetails("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"price\":\"$95.88\"}"),
                new Purchase("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"purchaseToken\":\"t\"}", "sig")));
        SubscribeUtils.recordSubscribe(map);
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        // Captured before saving, to compare with the JPEG that is written.
        Bitmap photo = source(activity).getCurrentSource();
        tap(activity, R.id.edit_save);
        // Saving finishes asynchronously. peekNextStartedActivity leaves the intent queued, so the
        // next line can still consume it.
        TestPhoto.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started screen carries the saved file's URI under
        // PhotoSaveCompleteActivity.INTENT_URI.
        Uri uri = shadowOf(activity).getNextStartedActivity().getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI);
        Bitmap jpeg;
        try (InputStream in = mApp.getContentResolver().openInputStream(uri)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // Four columns (width-12, -9, -6 and -3) on the row 8 px above the bottom, where a mark
        // would sit. differs is used instead of equality because JPEG is lossy.
        for (int x = photo.getWidth() - 12; x < photo.getWidth(); x += 3) {
            assertFalse(PhotoEditActivityTest.differs(photo.getPixel(x, photo.getHeight() - 8), jpeg.getPixel(x, photo.getHeight() - 8)));
        }
    }

    @Test
    public void cropKeepsTheCentredRectangleOfTheRatio() throws Exception {
        PhotoEditActivity activity = launchQuarters(FunctionId.FUNCTION_ID_CROP);
        // 9:16 is applied to the 200x100 quarters photo, and confirm writes the result into the
        // current source.
        tap(activity, R.id.crop_9_16);
        tap(activity, R.id.edit_confirm);
        Bitmap result = source(activity).getCurrentSource();
        // 2:1 at 9:16 keeps the full height and 9/16 of it in width, centred on the middle line
        Bitmap photo = source(activity).getOriginalSource();
        assertEquals(photo.getHeight(), result.getHeight());
        // Height 100 gives width 100 * 9 / 16 = 56.25, so a tolerance of 1 allows rounding.
        // Centred, the crop spans about x 72 to 128, across the middle line at 100.
        assertEquals(photo.getHeight() * 9 / 16f, result.getWidth(), 1);
        // Because the crop straddles x = 100, its left corners come from the left quarters (red on
        // top) and its right corners from the right quarters.
        assertEquals(Color.RED, corner(result, 0, 0));
        assertEquals(Color.GREEN, corner(result, 1, 0));
        assertEquals(Color.YELLOW, corner(result, 1, 1));
    }

    @Test
    public void rotateTurnsAndFlipsThePhoto() throws Exception {
        PhotoEditActivity activity = launchQuarters(FunctionId.FUNCTION_ID_ROTATION);
        // A single clockwise quarter turn, committed by confirm.
        tap(activity, R.id.rotate_right);
        tap(activity, R.id.edit_confirm);
        Bitmap turned = source(activity).getCurrentSource();
        // The 200x100 photo becomes 100x200. The 0.02 tolerance allows a size a pixel or so off
        // the exact 2:1.
        assertEquals(2f, (float) turned.getHeight() / turned.getWidth(), 0.02f);
        // a quarter turn clockwise brings the bottom-left quarter to the top-left
        assertEquals(Color.BLUE, corner(turned, 0, 0));
        assertEquals(Color.RED, corner(turned, 1, 0));
        // Green was top-right and ends bottom-right; yellow, not checked, ends bottom-left.
        assertEquals(Color.GREEN, corner(turned, 1, 1));

        // Rotation is opened again from the adjust list so that the mirror acts on the already
        // turned photo.
        tapSecondTab(activity, R.id.adjust_recyclerview, FunctionId.FUNCTION_ID_ROTATION);
        tap(activity, R.id.rotate_horizontal);
        tap(activity, R.id.edit_confirm);
        Bitmap mirrored = source(activity).getCurrentSource();
        // A horizontal mirror keeps the size.
        assertEquals(turned.getWidth(), mirrored.getWidth());
        // The top row blue, red of the turned photo swaps to red, blue.
        assertEquals(Color.RED, corner(mirrored, 0, 0));
        assertEquals(Color.BLUE, corner(mirrored, 1, 0));
    }

    @Test
    public void rotateViewShowsASameSizedCopyAsItShowedThePhoto() throws Exception {
        PhotoEditActivity activity = launchQuarters(FunctionId.FUNCTION_ID_ROTATION);
        // While rotation is open, the current controller's content view is a RotationImageView.
        RotationImageView view = (RotationImageView) controller(activity).getOrCreateContentView();
        // drawn renders the view as it is on screen, before the bitmap is swapped.
        Bitmap before = drawn(view);
        // a filtered copy has the photo's size; here it keeps its pixels too
        view.setImageBitmap(source(activity).getCurrentSource().copy(Bitmap.Config.ARGB_8888, true));
        // 500 ms of idle lets the view lay out and draw with the new bitmap.
        TestDevice.idle(500);
        Bitmap after = drawn(view);
        // Pixel equality means an equal-sized bitmap keeps the same scale and position as the
        // photo it replaced.
        assertTrue(after.sameAs(before));
    }

    @Test
    public void warpKernelsMoveAndMagnifyOnlyInsideTheCircle() {
        Bitmap stripes = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stripes);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // A red disc of radius 10 at the centre of a 200x200 blue square, so red marks where the
        // centre has moved.
        canvas.drawCircle(100, 100, 10, red);

        // translate: a drag of 20 to the right carries the centre's red 20 pixels along
        IdentityControl move = new IdentityControl();
        move.circle_center_x = 100;
        move.circle_center_y = 100;
        move.circle_radio = 60;
        // The squared radius is set by hand to 60 * 60 and must agree with circle_radio.
        move.circle_radio_sq = 3600;
        move.mou_dx = 20;
        Bitmap moved = ImageUtils.translateBitmap(mApp, stripes.copy(Bitmap.Config.ARGB_8888, true), move);
        // The disc spanned x 90 to 110. Red at 118 shows the drag carried it right.
        assertEquals(Color.RED, moved.getPixel(118, 100));
        // x = 92 was red before, so blue here shows its old left edge was vacated.
        assertEquals(Color.BLUE, moved.getPixel(92, 100));
        // x = 170 is 70 from the centre, outside the 60 radius, so it must be untouched.
        assertEquals(Color.BLUE, moved.getPixel(170, 100));

        // scale: strength 1 doubles the centre, nothing at strength 0
        IdentityControl circle = new IdentityControl();
        circle.circle_center_x = 100;
        circle.circle_center_y = 100;
        circle.circle_radio = 60;
        circle.circle_radio_sq = 3600;
        // The same circle as above with no drag, at strength 1.
        Bitmap grown = ImageUtils.scaleBitmap(mApp, stripes.copy(Bitmap.Config.ARGB_8888, true), circle, 1);
        // The disc's radius of 10 doubled at the centre gives red out to about 120, so 114 is red.
        assertEquals(Color.RED, grown.getPixel(114, 100));
        // x = 125 lies beyond the doubled radius.
        assertEquals(Color.BLUE, grown.getPixel(125, 100));
        // (100, 165) is 65 from the centre, outside the circle, and stays blue.
        assertEquals(Color.BLUE, grown.getPixel(100, 165));
        // At strength 0 the kernel must return the same pixels as its input.
        assertTrue(stripes.sameAs(ImageUtils.scaleBitmap(mApp, stripes.copy(Bitmap.Config.ARGB_8888, true), circle, 0)));
    }

    @Test
    public void undoAndRedoASlimStroke() throws Exception {
        // Opens the body group, and the slim tab below is reached from its list.
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_BODY);
        Bitmap photo = source(activity).getCurrentSource();
        tapSecondTab(activity, R.id.body_recyclerview, FunctionId.FUNCTION_ID_SLIM);
        final SlimView slim = (SlimView) controller(activity).getOrCreateContentView();
        // Before any stroke there is nothing to undo.
        assertFalse(activity.findViewById(R.id.edit_undo).isEnabled());
        // A 30 px horizontal drag through the view's centre, from 25 left of it to 5 right of it.
        drag(slim, slim.getWidth() / 2f - 25, slim.getHeight() / 2f, slim.getWidth() / 2f + 5, slim.getHeight() / 2f);
        // The warp is applied asynchronously, so the test polls isChanged before reading the
        // bitmap.
        TestPhoto.waitFor(slim::isChanged);
        // Kept so redo can be checked against the exact first result.
        Bitmap slimmed = slim.getSrcBitmap();
        assertTrue(activity.findViewById(R.id.edit_undo).isEnabled());
        tap(activity, R.id.edit_undo);
        // Undo must restore the photo pixel for pixel.
        assertTrue(slim.getSrcBitmap().sameAs(photo));
        assertTrue(activity.findViewById(R.id.edit_redo).isEnabled());
        tap(activity, R.id.edit_redo);
        // Redo reapplies the stroke asynchronously, so the test waits again.
        TestPhoto.waitFor(slim::isChanged);
        // Replaying the stroke must give pixels identical to the first application.
        assertTrue(slim.getSrcBitmap().sameAs(slimmed));
    }
}
