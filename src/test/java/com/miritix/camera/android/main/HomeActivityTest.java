/*
 * Robolectric tests of HomeActivity: what the first screen shows, where the flow grid gets its
 * items, the permission request, restoring from saved state, tile navigation, the start page and a
 * RecyclerView move animator. Each test starts from StoreTestSupport.freshInstall in @Before and
 * then calls TestDevice.prepare itself. launch pauses the Choreographer, builds and resumes the
 * activity, idles and dismisses every shown dialog, so later touches reach the home views.
 * waitForGrid polls until the hot grid has an adapter, which happens once the flow request has
 * failed and the fallback data is in place. The private tap sends real touch events through the
 * window, so any view covering a tile receives them.
 */
package com.miritix.camera.android.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.filter.FilterDao;
import com.miritix.camera.android.main.ui.MainFragment;
import com.miritix.camera.android.main.view.HomeReyMoveAnimator;
import com.miritix.camera.android.subscribe.VipGateTest;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** One non-banner flow item, in the store list format, as a cached flow. */
    private static final String CACHED_FLOW = "{\"code\":200,\"data\":[{\"id\":1,\"name\":\"Cached\","
            + "\"preview\":\"\",\"isbanner\":0,\"file\":\"\",\"images\":[],\"size\":1,"
            + "\"type\":[{\"id\":\"20\",\"name\":\"Hot\",\"sort\":\"1\"}],\"flow_type\":1,"
            + "\"lock\":0,\"subscribe\":0,\"package\":\"com.miritix.camera.android.sticker.cached\"}]}";

    @Before
    public void freshInstall() {
        // Runs before each test, ahead of the TestDevice.prepare each test calls.
        StoreTestSupport.freshInstall();
    }

    private HomeActivity launch() {
        // the first-launch subscription offer swings its arrow forever: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        // setup runs create, start and resume. The short idle lets posted startup work run before
        // dialogs are collected.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        TestDevice.idle(100);
        // Closes the first-launch offer and any other dialog, so their windows don't take clicks
        // and touches.
        dismissDialogs();
        return activity;
    }

    /** Waits until the flow request to the (absent) store server has failed and the grid is built. */
    private RecyclerView.Adapter waitForGrid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.rlv_hot);
        // At most 100 rounds of 100 ms idle plus 20 ms real sleep. The real sleep lets the
        // background request fail on its own thread, and the loop ends as soon as an adapter is
        // set.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            TestDevice.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // If the loop ran out, the test fails here with "grid not built".
        assertNotNull("grid not built", grid.getAdapter());
        return grid.getAdapter();
    }

    private static void dismissDialogs() {
        // Dismisses every dialog shown so far in the test, whether or not it is still open.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // A full second of idle runs the dismiss callbacks before the caller continues.
        TestDevice.idle(1000);
    }

    @Test
    public void launchShowsBannerTilesAndBuiltInFlow() {
        TestDevice.prepare();
        HomeActivity activity = launch();

        ViewPager pager = activity.findViewById(R.id.vp_home);
        // The home pager opens on its first page.
        assertEquals(0, pager.getCurrentItem());
        ViewPager banner = activity.findViewById(R.id.banner_viewpager);
        assertTrue(banner.getChildCount() > 0);
        int[] tiles = {R.id.iv_home_camera, R.id.home_edit, R.id.home_beauty, R.id.home_collage, R.id.home_cutout,
                R.id.home_artfilter_layout, R.id.home_faceSwap, R.id.home_timemachine, R.id.home_flow,
                R.id.home_effect, R.id.home_gallery};
        // isShown needs the tile and all its ancestors visible, so a tile hidden by its parent
        // fails.
        for (int id : tiles) {
            View tile = activity.findViewById(id);
            assertTrue(tile.isShown());
        }
        assertEquals("Edit", ((TextView) activity.findViewById(R.id.home_edit)).getText().toString());
        // no server and no cache: the built-in flow (9 items, 1 of them the grid header's banner)
        assertEquals(9, waitForGrid(activity).getItemCount());
    }

    @Test
    public void flowFallsBackToCacheBeforeBuiltIn() {
        Application app = TestDevice.prepare();
        // commit writes synchronously, so the cache is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FLOW_CACHE", CACHED_FLOW).commit();
        HomeActivity activity = launch();
        // Only the one cached item, instead of the 9 built-in ones, shows the cache is tried
        // first.
        assertEquals(1, waitForGrid(activity).getItemCount());
    }

    @Test
    public void grantedPermissionsSeedBundledResourcesAndLoadTheFlow() {
        Application app = TestDevice.prepare();
        String[] all = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
        // With all three denied, launch has to ask for them.
        shadowOf(app).denyPermissions(all);
        HomeActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All three are requested together, in this order.
        assertEquals(Arrays.asList(all), Arrays.asList(request.requestedPermissions));
        // While permission is missing, no grid is built.
        assertNull(((RecyclerView) activity.findViewById(R.id.rlv_hot)).getAdapter());

        shadowOf(app).grantPermissions(all);
        // Robolectric doesn't answer the request, so the result is delivered by hand with the same
        // request code.
        activity.onRequestPermissionsResult(request.requestCode, all, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Granting starts the flow load.
        waitForGrid(activity);
        FilterDao filters = ResourceDatabase.getDatabase(app).getFilterDao();
        // Bundled resources are seeded in the background. The filter table is polled for up to 100
        // rounds of 100 ms.
        for (int i = 0; i < 100 && filters.getAllListByOrder().isEmpty(); i++) {
            TestDevice.idle(100);
        }
        assertFalse(filters.getAllListByOrder().isEmpty());
    }

    @Test
    public void recreatedActivityReusesTheRestoredHomePage() {
        TestDevice.prepare();
        // Paused as in launch, but dialogs are left alone here because only fragments are counted.
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        TestDevice.idle(100);
        Bundle state = new Bundle();
        // The saved state holds the first activity's fragments, including the home page.
        first.saveInstanceState(state);
        // setup(state) passes the bundle to onCreate, so the fragment manager restores from it.
        HomeActivity restored = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup(state).get();
        TestDevice.idle(100);
        int homePages = 0;
        for (Fragment fragment : restored.getSupportFragmentManager().getFragments()) {
            // Exactly one MainFragment means the restored page is reused and no second copy is
            // added.
            homePages += fragment instanceof MainFragment ? 1 : 0;
        }
        assertEquals(1, homePages);
    }

    @Test
    public void tilesOpenTheirScreens() {
        TestDevice.prepare();
        HomeActivity activity = launch();
        // Each route pairs a tile id with a class name relative to the com.miritix.camera.android
        // package.
        Object[][] routes = {
                {R.id.home_edit, "gallery.GalleryActivity"},
                {R.id.home_collage, "gallery.GalleryActivity"},
                {R.id.home_beauty, "gallery.GalleryActivity"},
                {R.id.home_gallery, "gallery.GalleryActivity"},
                {R.id.home_effect, "store.StoreActvity"},
                {R.id.home_cutout, "cutout.ui.CutoutTemplateActivity"},
                {R.id.iv_crown, "subscribe.ui.SubscribeActivity"},
                {R.id.iv_main_setting, "setting.AboutActivity"},
        };
        for (Object[] route : routes) {
            // performClick calls the listener directly, without going through touch dispatch.
            activity.findViewById((Integer) route[0]).performClick();
            // getNextStartedActivity consumes the intent, so each route sees only what its own
            // click started. It gives null if nothing was started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull("nothing started for " + route[1], next);
            assertEquals("com.miritix.camera.android." + route[1], next.getComponent().getClassName());
        }
        // The flow tile opens a dialog, not an activity.
        activity.findViewById(R.id.home_flow).performClick();
        assertEquals("com.miritix.camera.android.livewallpaper.view.ChooseImgForWallPaperDialog",
                ShadowDialog.getLatestDialog().getClass().getName());
        // Dismissed so the camera tile's click below is not blocked.
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager pager = activity.findViewById(R.id.vp_home);
        activity.findViewById(R.id.iv_home_camera).performClick();
        // The camera tile moves the home pager to page 1 instead of starting a screen.
        assertEquals(1, pager.getCurrentItem());
    }

    /** A finger's tap on the middle of the view, sent to the window as the screen would. */
    private static void tap(Activity activity, int id) {
        int[] at = new int[2];
        View view = activity.findViewById(id);
        // The location is relative to the window, which is where the decor view's touch
        // coordinates start.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Down and up are sent at the same point 50 ms apart, which the view system reads as a
        // tap, not a long press.
        long now = SystemClock.uptimeMillis();
        // Dispatching from the decor view lets a covering view such as the start page catch the
        // touch, which performClick would bypass.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handler and anything it posts.
        TestDevice.idle(100);
    }

    @Test
    public void laterStartShowsTheStartPageUntilItClosesItself() {
        TestDevice.prepare();
        // The first launch uses up first-launch behaviour, so the next launch counts as a later
        // start.
        launch();
        // a later start: the offer is not due, so the start page covers the home
        HomeActivity activity = launch();
        View splash = activity.findViewById(R.id.splash_layout);
        // isShown confirms the start page is actually visible over the home.
        assertTrue(splash.isShown());
        assertTrue(activity.findViewById(R.id.camera_logo).isShown());
        // not the tile tilesOpenTheirScreens taps first: ButtonUtils drops a repeat on one id
        tap(activity, R.id.home_collage);
        // The start page catches the touch, so no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the ad SDK answers "no fill"; the page hides itself after its wait
        TestDevice.idle(6000);
        // After its wait, the page is GONE, not just hidden behind the home.
        assertEquals(View.GONE, splash.getVisibility());
        // The same tile now gets the touch.
        tap(activity, R.id.home_collage);
        assertEquals("com.miritix.camera.android.gallery.GalleryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriberStartsWithoutTheStartPage() throws Exception {
        TestDevice.prepare();
        // subscribed in an earlier session
        VipGateTest.recordSubscriber();
        // Lets the subscriber record settle before the activity reads it.
        TestDevice.idle(100);
        HomeActivity activity = launch();
        // A subscriber gets no start page on a later launch.
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
    }

    @Test
    public void movedItemsStayVisibleAtTheirNewPlace() {
        // A plain Activity host, so only HomeReyMoveAnimator and RecyclerView are involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(new HomeReyMoveAnimator());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        activity.setContentView(list);
        TestDevice.idle(100);
        // "a" moves from index 0 to 2, leaving b, c, a, which matches the notifyItemMoved(0, 2)
        // below.
        items.add(2, items.remove(0));
        list.getAdapter().notifyItemMoved(0, 2);
        // A second of idle lets the move animation finish.
        TestDevice.idle(1000);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // With a delta of 0 the alpha must be exactly 1, so no moved row may stay faded.
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
        }
    }
}
