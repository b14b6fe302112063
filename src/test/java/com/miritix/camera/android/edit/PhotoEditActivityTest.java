/*
 * Drives PhotoEditActivity under Robolectric with native graphics, opening it on a test photo and
 * reaching each tool through its bottom and second-level tabs, clicks and synthetic drags, then
 * reading private fields by reflection to check the current controller and the edited bitmap held
 * in mSource. The static helpers are shared by all tests: launch waits for the first controller,
 * the tap and tab helpers idle the main looper after each click, drag sends a down, four moves and
 * an up, and changedPixels with differs compares one row of two bitmaps. Tests that need bundled
 * resources wipe to a fresh install and seed them first, and tests touching the store start and
 * stop a local store server around their steps.
 */
package com.miritix.camera.android.edit;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.database.Cursor;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miritix.camera.android.R;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.ResourceInitManager;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.sticker.StickerInnerUtil;
import com.miritix.camera.android.database.text.TextInnerUtil;
import com.miritix.camera.android.edit.base.EditBaseController;
import com.miritix.camera.android.edit.base.FunctionFactory.FunctionId;
import com.miritix.camera.android.edit.base.FunctionFactory;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.base.SourceContainer;
import com.miritix.camera.android.edit.beauty.hair.view.HairView;
import com.miritix.camera.android.edit.body.slim.view.SlimView;
import com.miritix.camera.android.edit.sticker.view.StickerEditView;
import com.miritix.camera.android.edit.text.core.ITextTemplet;
import com.miritix.camera.android.edit.text.view.TextEditView;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.storeserver.StoreServer;
import com.miritix.camera.android.testutil.ContentTestUtil;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;
import com.miritix.camera.android.util.AsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor opened on a photo made here, one test a job, driven the way taps drive it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {
    /**
     * Application from TestDevice.prepare, used to build launch intents and to reach the package
     * manager and content resolver.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = TestDevice.prepare();
    }

    /**
     * setup() alone does not leave mCurController set, so the launch polls until it is, then idles
     * 500 ms so the first panel is built before a test taps anything.
     */
    static PhotoEditActivity launch(Intent intent) throws Exception {
        final PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        TestPhoto.waitFor(() -> ReflectionHelpers.getField(activity, "mCurController") != null);
        TestDevice.idle(500);
        return activity;
    }

    static PhotoEditActivity launch(Application app, int functionId) throws Exception {
        // The extras use the keys "res_bean" and "fuction_id" exactly as spelled here, carrying
        // the face photo and the function the editor opens on.
        return launch(new Intent(app, PhotoEditActivity.class).putExtra("res_bean", TestPhoto.face(app))
                .putExtra("fuction_id", functionId));
    }

    /**
     * mSource holds the photo being edited; its getCurrentSource is the bitmap after the last
     * confirmed step, which the tests compare before and after each tool.
     */
    static SourceContainer<Bitmap> source(PhotoEditActivity activity) {
        return ReflectionHelpers.getField(activity, "mSource");
    }

    static EditBaseController controller(PhotoEditActivity activity) {
        return ReflectionHelpers.getField(activity, "mCurController");
    }

    static void tap(PhotoEditActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling 1000 ms after the click lets posted work and panel changes run, so the next
        // assertion sees the result of the tap.
        TestDevice.idle(1000);
    }

    /** Taps the bottom tab of the given function. */
    static void tapHomeTab(PhotoEditActivity activity, int functionId) {
        ViewGroup tabs = activity.findViewById(R.id.tabView_layout);
        // Each tab's tag is its TabBean; the first tab whose function id matches is clicked, and
        // if none matches the test fails naming the missing id.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (((FunctionFactory.TabBean) tab.getTag()).getFunctionId() == functionId) {
                tab.performClick();
                TestDevice.idle(1000);
                return;
            }
        }
        throw new AssertionError("no tab " + functionId);
    }

    /** Taps the second-level tab of the given function in the list with the given id. */
    static void tapSecondTab(PhotoEditActivity activity, int listId, int functionId) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to i first makes that row laid out, since a RecyclerView only binds rows
            // on screen and ContentTestUtil.row needs the child view to exist.
            list.scrollToPosition(i);
            View item = ContentTestUtil.row(list, i, 0);
            if (((FunctionFactory.TabBean) item.getTag()).getFunctionId() == functionId) {
                item.performClick();
                TestDevice.idle(1000);
                // After the click the current controller must be the tapped function, so a tab
                // that opened nothing fails here rather than later.
                assertEquals(functionId, controller(activity).getFunctionId());
                return;
            }
        }
        throw new AssertionError("no second tab " + functionId);
    }

    /** One finger from (x0, y0) to (x1, y1) in a few moves. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t and only their event times advance, which makes them
        // one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The moves land on the quarter points at t+20 to t+80; from x0=10 to x1=50 they go to 20,
        // 30, 40 and 50, then the up at t+100 ends on the end point. Equal start and end points
        // make the gesture a tap.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void adjustCropToSquare() throws Exception {
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        // The photo is kept so the crop's output size can be checked against it.
        Bitmap photo = source(activity).getCurrentSource();
        tapHomeTab(activity, FunctionId.FUNCTION_ID_ADJUST);
        tapSecondTab(activity, R.id.adjust_recyclerview, FunctionId.FUNCTION_ID_CROP);
        tap(activity, R.id.crop_1_1);
        tap(activity, R.id.edit_confirm);
        Bitmap result = source(activity).getCurrentSource();
        // A 1:1 crop here keeps the photo's width as the square's side, so both result sides equal
        // the original width.
        assertEquals(photo.getWidth(), result.getWidth());
        assertEquals(photo.getWidth(), result.getHeight());
        assertTrue(source(activity).hasEffect());
        // Confirming a second-level tool returns the controller to the adjust level, where the
        // next second tab is chosen.
        assertEquals(FunctionId.FUNCTION_ID_ADJUST, controller(activity).getFunctionId());

        // then a mosaic stroke across the face's left edge, with the first mosaic shape
        tapSecondTab(activity, R.id.adjust_recyclerview, FunctionId.FUNCTION_ID_MOSAIC);
        // The first row's shape icon is clicked to pick the first mosaic shape before the stroke.
        ContentTestUtil.row(activity.findViewById(R.id.mosaic_list), 0, R.id.mosaic_type_icon).performClick();
        View mosaic = controller(activity).getOrCreateContentView();
        // The stroke runs along the middle row from 10% to 50% of the view's width.
        drag(mosaic, mosaic.getWidth() * 0.1f, mosaic.getHeight() / 2f, mosaic.getWidth() * 0.5f, mosaic.getHeight() / 2f);
        TestDevice.idle(500);
        tap(activity, R.id.edit_confirm);
        // the mosaic is worked at the size shown on screen
        Bitmap mosaicked = source(activity).getCurrentSource();
        // The mosaic output is checked to still be square within 0.01, since it comes back at the
        // displayed size rather than the crop's.
        assertEquals(1f, (float) mosaicked.getWidth() / mosaicked.getHeight(), 0.01f);
        // Because the mosaic result is at the displayed size, the cropped photo is scaled to that
        // size before rows are compared.
        Bitmap shown = Bitmap.createScaledBitmap(result, mosaicked.getWidth(), mosaicked.getHeight(), true);
        // The row a tenth of the way down lies away from the stroke and must be unchanged, while
        // the middle row the stroke crossed must have changed pixels.
        assertEquals(0, changedPixels(shown, mosaicked, mosaicked.getHeight() / 10));
        assertTrue(changedPixels(shown, mosaicked, mosaicked.getHeight() / 2) > 0);
    }

    /** The view as it draws itself now, at its own size. */
    static Bitmap drawn(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels of row y that differ by more than 40 in a channel. */
    static int changedPixels(Bitmap a, Bitmap b, int y) {
        // Both bitmaps must be at least a's width and contain row y, since getPixel throws outside
        // the bitmap.
        int count = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            if (differs(a.getPixel(x, y), b.getPixel(x, y))) {
                count++;
            }
        }
        return count;
    }

    static boolean differs(int p, int q) {
        // Alpha is ignored and a pixel counts as changed when any colour channel moves by more
        // than 40; red 200 against 150 differs by 50 and counts, 200 against 170 does not.
        return Math.abs(Color.red(p) - Color.red(q)) > 40 || Math.abs(Color.green(p) - Color.green(q)) > 40
                || Math.abs(Color.blue(p) - Color.blue(q)) > 40;
    }

    @Test
    public void beautyHairFindsNoMaskThenBrushes() throws Exception {
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_BEAUTY);
        // the folder the bundled resources' seeding leaves, where the hair model is copied
        new File(Constant.SDCARD_CAMERA_FOLDER).mkdirs();
        tapSecondTab(activity, R.id.beauty_recyclerview, FunctionId.FUNCTION_ID_HAIR);
        // The loading layout goes GONE when the automatic hair pass ends, so the mask can be read
        // only after that.
        TestPhoto.waitFor(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // the segmentation stand-in finds no hair: the automatic mask is empty
        HairView hair = activity.findViewById(R.id.hair_view);
        hair.draw(new Canvas(Bitmap.createBitmap(hair.getWidth(), hair.getHeight(), Bitmap.Config.ARGB_8888)));
        // The view is drawn once into a throwaway bitmap before its mask field is read.
        Bitmap mask = ReflectionHelpers.getField(hair, "mMaskBitmap");
        // A transparent centre pixel shows the automatic mask marked nothing there.
        assertEquals(0, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
        // so the user paints the hair by hand
        tap(activity, R.id.hair_mode_img);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_hair_layout).getVisibility());
        // Undo starts disabled and must be enabled after one brush stroke, showing the stroke was
        // recorded as an undoable step.
        assertFalse(activity.findViewById(R.id.edit_undo).isEnabled());
        drag(hair, hair.getWidth() / 3f, hair.getHeight() / 3f, hair.getWidth() * 2 / 3f, hair.getHeight() / 3f);
        TestDevice.idle(500);
        assertTrue(activity.findViewById(R.id.edit_undo).isEnabled());
    }

    @Test
    public void bodySlimWarpsThePhoto() throws Exception {
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_BODY);
        final Bitmap photo = source(activity).getCurrentSource();
        tapSecondTab(activity, R.id.body_recyclerview, FunctionId.FUNCTION_ID_SLIM);
        // In the slim tool the controller's content view is the SlimView the drag is sent to.
        final SlimView slim = (SlimView) controller(activity).getOrCreateContentView();
        // the face edge, dragged inward
        drag(slim, slim.getWidth() / 2f - 25, slim.getHeight() / 2f, slim.getWidth() / 2f + 5, slim.getHeight() / 2f);
        // The warp is polled through isChanged instead of asserted at once, so the test waits
        // until the view reports a change.
        TestPhoto.waitFor(slim::isChanged);
        tap(activity, R.id.edit_confirm);
        Bitmap result = source(activity).getCurrentSource();
        assertEquals(photo.getWidth(), result.getWidth());
        assertTrue(source(activity).hasEffect());
        // The width is kept but the pixels are not, so the warp reached the confirmed photo.
        assertFalse(result.sameAs(photo));
    }

    @Test
    public void textTempletsListedWhenTheyFinishSeedingAfterStickers() throws Exception {
        // Only the wipe runs here, so neither stickers nor text templets exist yet when the text
        // tool opens and starts waiting.
        StoreTestSupport.freshInstall();
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_ADJUST);
        tapSecondTab(activity, R.id.adjust_recyclerview, FunctionId.FUNCTION_ID_TEXT);
        // the text tool waits for its templets; the stickers finish seeding first
        StickerInnerUtil.readStickerBuildInAssetsBackground();
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.NORMAL_STICKER));
        TestDevice.idle(500);
        // Text seeding starts only now, and the test passes once the templet list gets rows from
        // that later completion.
        TextInnerUtil.readTextBuildInAssetsBackground();
        RecyclerView templets = activity.findViewById(R.id.text_templet_recyclerview);
        TestPhoto.waitFor(() -> templets.getAdapter() != null && templets.getAdapter().getItemCount() > 0);
    }

    @Test
    public void stickerPlacedFromBundledPack() throws Exception {
        // The local store server answers the sticker tool's network request for the store's
        // sticker list.
        StoreServer server = StoreTestSupport.startServer();
        StoreTestSupport.freshInstall();
        ResourceDatabase.insertInner();
        // Waiting for the sticker type before launch means the bundled packs are in the database
        // when the tool opens.
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.NORMAL_STICKER));
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        Bitmap photo = source(activity).getCurrentSource();
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        // the store's sticker list arrives from the store server
        EditBaseController stickerController = controller(activity);
        // mLoadingNetworkData turns false once the store request has finished, after which the
        // pager can hold store pages.
        TestPhoto.waitFor(() -> !ReflectionHelpers.<Boolean>getField(stickerController, "mLoadingNetworkData"));
        ViewPager pager = activity.findViewById(R.id.sticker_view_pager);
        TestPhoto.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // Page 1 is selected without animation so the pager lays out that page at once.
        pager.setCurrentItem(1, false);
        TestDevice.idle(500);
        RecyclerView page = null;
        // The pager keeps several page views as children; the loop keeps the last RecyclerView
        // child that has rows, and page stays null if there is none.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter().getItemCount() > 0) {
                page = (RecyclerView) child;
            }
        }
        ContentTestUtil.row(page, 0, R.id.icon).performClick();
        TestDevice.idle(500);
        StickerEditView stickers = (StickerEditView) controller(activity).getOrCreateContentView();
        // mStickerSize counting one shows the tapped icon placed exactly one sticker.
        assertEquals(1, (int) ReflectionHelpers.getField(stickers, "mStickerSize"));
        assertTrue(activity.findViewById(R.id.edit_confirm).isEnabled());
        tap(activity, R.id.edit_confirm);
        // Confirming draws the sticker into the photo, so the new bitmap no longer equals the
        // launch photo.
        assertFalse(source(activity).getCurrentSource().sameAs(photo));

        // "more" opens the store
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        // The store button starts StoreActvity; getNextStartedActivity returns that intent and
        // removes it from the shadow's queue.
        tap(activity, R.id.sticker_store);
        assertEquals(StoreActvity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        StoreTestSupport.stopServer(server);
    }

    @Test
    public void stickerAddedOverASameSizedCopyOfThePhoto() throws Exception {
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        StickerEditView stickers = (StickerEditView) controller(activity).getOrCreateContentView();
        // a filtered copy has the photo's size
        stickers.setImageBitmap(source(activity).getCurrentSource().copy(Bitmap.Config.ARGB_8888, true));
        TestDevice.idle(500);
        stickers.addNormalSticker("heart", "pack", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), true);
        TestDevice.idle(500);
        // Confirm still being enabled after the sticker is added over the replaced bitmap shows
        // the sticker counts as an edit.
        assertTrue(activity.findViewById(R.id.edit_confirm).isEnabled());
    }

    @Test
    public void stickerConfirmedIsNotOfferedAgainWhenTheToolReopens() throws Exception {
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        StickerEditView stickers = (StickerEditView) controller(activity).getOrCreateContentView();
        Bitmap glass = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        glass.eraseColor(0x80FF0000);
        stickers.addNormalSticker("glass", "pack", glass, true);
        // Confirming moves the sticker into the photo held by mSource.
        tap(activity, R.id.edit_confirm);
        // the sticker is in the photo now, so the reopened tool draws nothing more over it
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        // Reopened, the tool's final bitmap equals the current photo pixel for pixel, so the
        // confirmed sticker is not drawn a second time over it.
        assertTrue(stickers.getFinalBitmap().sameAs(source(activity).getCurrentSource()));
    }

    @Test
    public void stickerDeletedWhileOthersOfItsTypeFollowIt() throws Exception {
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        StickerEditView stickers = (StickerEditView) controller(activity).getOrCreateContentView();
        Bitmap heart = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        heart.eraseColor(Color.RED);
        // the first one stays selected while two more are added after it
        stickers.addNormalSticker("heart", "pack", heart, true);
        stickers.addNormalSticker("star", "pack", heart, false);
        stickers.addNormalSticker("moon", "pack", heart, false);
        // Deleting the selected sticker leaves two of the same type, so confirm must stay enabled.
        stickers.deleteSelectedSticker();
        TestDevice.idle(500);
        assertTrue(activity.findViewById(R.id.edit_confirm).isEnabled());
    }

    @Test
    public void packChosenInStoreShownAfterStickerToolLeftWhileLoading() throws Exception {
        StoreServer server = StoreTestSupport.startServer();
        StoreTestSupport.freshInstall();
        ResourceDatabase.insertInner();
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.NORMAL_STICKER));
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        // the sticker tool is left before its packs are read from the database
        CountDownLatch databaseBusy = new CountDownLatch(1);
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(() -> {
            try {
                databaseBusy.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so an interrupted wait is not silently lost.
                Thread.currentThread().interrupt();
            }
        });
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        EditBaseController stickerController = controller(activity);
        tap(activity, R.id.edit_cancel);
        databaseBusy.countDown();
        // Waiting on an empty task's Future lets the held-back read finish before the tool is
        // opened again.
        AsyncTask.DATABASE_THREAD_EXECUTOR.submit(() -> { }).get();
        // opened again, it shows the pack the store sends back
        tapHomeTab(activity, FunctionId.FUNCTION_ID_STICKER);
        TestPhoto.waitFor(() -> !ReflectionHelpers.<Boolean>getField(stickerController, "mLoadingNetworkData"));
        ViewPager pager = activity.findViewById(R.id.sticker_view_pager);
        TestPhoto.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // The second entry of mStickerBeans is the pack chosen as if picked in the store; the cast
        // expects a DbStickerBean there.
        DbStickerBean pack = (DbStickerBean) ReflectionHelpers.<List<Object>>getField(stickerController, "mStickerBeans").get(1);
        // The intent carries the resource type and package name as the store would send them back,
        // and dealActivityIntent must move the pager to that pack.
        stickerController.dealActivityIntent(new Intent().putExtra(ResIntentUtil.EXTRA_RES_TYPE, ResourceType.NORMAL_STICKER.toInt())
                .putExtra(ResIntentUtil.EXTRA_RES_PACKAGE_NAME, pack.getPackageName()));
        TestDevice.idle(500);
        // The pager must land on the pack's first page index.
        assertEquals(pack.getFirstPageIndex(), pager.getCurrentItem());
        StoreTestSupport.stopServer(server);
    }

    @Test
    public void filterListFromBundledPacksAndStore() throws Exception {
        StoreServer server = StoreTestSupport.startServer();
        StoreTestSupport.freshInstall();
        ResourceDatabase.insertInner();
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER));
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_FILTER);
        ViewGroup data = activity.findViewById(R.id.data_layout);
        // The first child of data_layout is the local page, whose list holds the original entry
        // and the bundled packs.
        RecyclerView local = data.getChildAt(0).findViewById(R.id.recylerview);
        // the original plus the eight bundled filter packs
        assertEquals(9, local.getAdapter().getItemCount());
        // a tapped pack loads its filter
        ContentTestUtil.row(local, 1, R.id.content_layout).performClick();
        Object operation = ReflectionHelpers.getField(controller(activity), "mOperationView");
        // The loaded filter's class is checked by name, since it comes from the tapped pack's
        // plugin.
        assertEquals("com.filter.plugins.beauty1.PluginFilter", ReflectionHelpers.getField(operation, "mCurrentFilter").getClass().getName());
        tap(activity, R.id.store);
        assertEquals(StoreActvity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the store's filter types arrive as a tab each
        RecyclerView types = activity.findViewById(R.id.filter_type_recyclerview);
        // The type list starts with one tab and grows past one when the store server's types
        // arrive.
        TestPhoto.waitFor(() -> types.getAdapter().getItemCount() > 1);
        StoreTestSupport.stopServer(server);
    }

    @Test
    public void filterListFilledWhenReopenedAfterLeavingBeforeTheFiltersAreSeeded() throws Exception {
        // No seeding is started before launch, so the filter panel opens while the filter type is
        // still empty.
        StoreTestSupport.freshInstall();
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_FILTER);
        // the filters are still seeding: the user leaves the waiting panel and comes back later
        tap(activity, R.id.edit_cancel);
        // Seeding is started only after the panel is cancelled, so its completion arrives while
        // the tool is closed.
        ResourceDatabase.insertInner();
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.FILTER));
        TestDevice.idle(500);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_FILTER);
        ViewGroup data = activity.findViewById(R.id.data_layout);
        // The reopened panel must have built its page from the now seeded rows, giving the
        // original plus eight packs.
        assertTrue(data.getChildCount() > 0);
        RecyclerView local = data.getChildAt(0).findViewById(R.id.recylerview);
        assertEquals(9, local.getAdapter().getItemCount());
    }

    @Test
    public void textTempletPlacedTypedAndConfirmed() throws Exception {
        StoreTestSupport.freshInstall();
        ResourceDatabase.insertInner();
        // The typeface flag is awaited before launch so the placed templet has a font file to use.
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TYPEFACE));
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        Bitmap photo = source(activity).getCurrentSource();
        tapHomeTab(activity, FunctionId.FUNCTION_ID_ADJUST);
        tapSecondTab(activity, R.id.adjust_recyclerview, FunctionId.FUNCTION_ID_TEXT);
        // the first template is placed as the tool opens; the second one takes its place
        TextEditView text = (TextEditView) controller(activity).getOrCreateContentView();
        TestPhoto.waitFor(() -> text.getSelectedTemplet() != null);
        assertTrue(activity.findViewById(R.id.edit_confirm).isEnabled());
        ITextTemplet first = text.getSelectedTemplet();
        // The templet's font path points to a real file on disk.
        assertTrue(new File(first.getCurrentFontPath()).isFile());
        ContentTestUtil.row(activity.findViewById(R.id.text_templet_recyclerview), 1, 0).performClick();
        // A reference comparison shows the second row's click replaced the selected templet with a
        // different object.
        assertFalse(first == text.getSelectedTemplet());
        // two taps on it open the input, where the text is typed
        RectF rect = text.getSelectedTemplet().getValidRect();
        for (int i = 0; i < 2; i++) {
            drag(text, rect.centerX(), rect.centerY(), rect.centerX(), rect.centerY());
        }
        // mAppCompatEditText is the controller's input field, and clicking mConfirmView applies
        // the typed text to the templet.
        EditText input = ReflectionHelpers.getField(controller(activity), "mAppCompatEditText");
        input.setText("Hello");
        ((View) ReflectionHelpers.getField(controller(activity), "mConfirmView")).performClick();
        assertEquals("Hello", text.getText());
        tap(activity, R.id.edit_confirm);
        assertFalse(source(activity).getCurrentSource().sameAs(photo));
    }

    @Test
    public void textTempletStillShownOverASameSizedCopyOfThePhoto() throws Exception {
        StoreTestSupport.freshInstall();
        ResourceDatabase.insertInner();
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.TEXT_TYPEFACE));
        final PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        tapHomeTab(activity, FunctionId.FUNCTION_ID_ADJUST);
        tapSecondTab(activity, R.id.adjust_recyclerview, FunctionId.FUNCTION_ID_TEXT);
        TextEditView text = (TextEditView) controller(activity).getOrCreateContentView();
        TestPhoto.waitFor(() -> text.getSelectedTemplet() != null);
        TestDevice.idle(500);
        // The view is drawn before the bitmap is replaced so the two renderings can be compared.
        Bitmap before = drawn(text);
        // a filtered copy has the photo's size; here it keeps its pixels too
        text.setImageBitmap(source(activity).getCurrentSource().copy(Bitmap.Config.ARGB_8888, true));
        TestDevice.idle(500);
        Bitmap after = drawn(text);
        // sameAs requires identical pixels, so the templet must still be drawn in the same place
        // after the same-sized copy is set.
        assertTrue(after.sameAs(before));
    }

    @Test
    public void saveWritesWatermarkedJpegAndOpensShare() throws Exception {
        PhotoEditActivity activity = launch(mApp, FunctionId.FUNCTION_ID_HOME);
        Bitmap photo = source(activity).getCurrentSource();
        tap(activity, R.id.edit_save);
        // Saving runs in the background, so the test polls until the next activity has been
        // started.
        TestPhoto.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSaveCompleteActivity.class.getName(), next.getComponent().getClassName());
        // The editor finishes itself once the save completes.
        assertTrue(activity.isFinishing());
        // the JPEG is in the camera folder, entered in the media store
        Uri uri = next.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI);
        try (Cursor c = mApp.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            File folder = new File(c.getString(0)).getParentFile();
            // The saved file's folder carries the last name of SAVE_IMAGE_PATH and sits directly
            // inside the DCIM directory.
            assertEquals(new File(Constant.SAVE_IMAGE_PATH).getName(), folder.getName());
            assertEquals(Environment.DIRECTORY_DCIM, folder.getParentFile().getName());
        }
        Bitmap jpeg;
        try (InputStream in = mApp.getContentResolver().openInputStream(uri)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The JPEG keeps the photo's full size, not a display size.
        assertEquals(photo.getWidth(), jpeg.getWidth());
        assertEquals(photo.getHeight(), jpeg.getHeight());
        // a user who has not paid gets the mark in the bottom-right corner, scaled by the image area
        float factor = (float) Math.sqrt(photo.getWidth() * photo.getHeight() / (1600f * 1692f));
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_vip_mask);
        // The mark's centre sits 30 plus half the mark's size in from the right and bottom edges,
        // all scaled by factor; with factor 1, a 100 px wide mark and a 1600 px wide photo, markX
        // is 1600 − 80 = 1520.
        int markX = Math.round(photo.getWidth() - (30 + mark.getWidth() / 2f) * factor);
        int markY = Math.round(photo.getHeight() - (30 + mark.getHeight() / 2f) * factor);
        assertTrue(differs(photo.getPixel(markX, markY), jpeg.getPixel(markX, markY)));
        // The point halfway to the mark's centre must stay within the 40 threshold, so JPEG noise
        // alone does not count as a change.
        assertFalse(differs(photo.getPixel(markX / 2, markY / 2), jpeg.getPixel(markX / 2, markY / 2)));

        // The completion screen is built from the same intent, so it receives the saved image's
        // uri.
        PhotoSaveCompleteActivity complete = Robolectric.buildActivity(PhotoSaveCompleteActivity.class, next).setup().get();
        complete.findViewById(R.id.other_layout).performClick();
        Intent share = shadowOf(complete).getNextStartedActivity();
        // The generic share button wraps a send intent in a chooser whose stream extra is the
        // saved uri.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(next.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // WhatsApp installed without the entry the button names: the photo goes to its package
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND, "image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(whatsapp, images);
        complete.findViewById(R.id.whatsapp_layout).performClick();
        Intent toWhatsapp = shadowOf(complete).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        assertEquals(null, toWhatsapp.getComponent());
    }

    @Test
    public void editsAPhotoSharedFromAnotherApp() throws Exception {
        // A 160×120 red PNG has a 4:3 ratio and a uniform colour the loaded photo can be checked
        // against.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(mApp.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // the manifest offers the editor as a target of a shared image
        assertEquals(PhotoEditActivity.class.getName(),
                mApp.getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo.name);
        // setClass keeps the ACTION_SEND action and the stream extra, so the editor loads the
        // photo as it would from another app.
        PhotoEditActivity activity = launch(send.setClass(mApp, PhotoEditActivity.class));
        Bitmap photo = source(activity).getCurrentSource();
        // The loaded photo keeps the 4:3 ratio within 0.02 and its centre stays red, and the
        // editor opens on the home function.
        assertEquals(4f / 3, (float) photo.getWidth() / photo.getHeight(), 0.02f);
        assertEquals(Color.RED, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        assertEquals(FunctionId.FUNCTION_ID_HOME, controller(activity).getFunctionId());
    }
}
