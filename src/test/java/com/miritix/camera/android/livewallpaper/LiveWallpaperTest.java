/*
 * Runs the live-wallpaper path with native graphics. setUp gives a fresh install one downloaded
 * live filter, SNOW, whose zip file exists. The first test picks that filter in WallpaperActivity
 * and checks that the chooser intent names GlWallpaperService and that the package is stored in
 * preferences. It then checks that a successful chooser result opens WallpaperSaveActivity with
 * the filter's speed and alpha. The second test builds the service's engine directly and checks
 * that it registers a receiver for ACTION_WALLPAPER_CHANGE on create, switches package on that
 * broadcast, and unregisters on destroy; receiversFor reads the registrations back from the
 * application shadow.
 */
package com.miritix.camera.android.livewallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.os.HandlerCaller;
import com.miritix.camera.android.R;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.livewallpaper.service.GlWallpaperService;
import com.miritix.camera.android.preference.PreferenceConfig;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;
import com.miritix.camera.android.util.DirectoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live wallpaper: the editor's "Set" opens the system chooser for GlWallpaperService, and that
 * service's engine follows the wallpaper lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
    /**
     * Package of the inserted live filter; the tests expect it back from preferences and from the
     * engine's mCurrentWallpaperPkgName field.
     */
    private static final String SNOW = "com.filter.plugins.livefilter.snow";
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = TestDevice.prepare();
        StoreTestSupport.freshInstall();
        // the home page makes the resource folder before it fills the database
        DirectoryUtil.makeNomediaDirForPath(InnerResourceUtils.RESOURCE_DIR_PATH);
        // a downloaded plugin: the list keeps it while its file exists
        File zip = new File(mApp.getFilesDir(), "snow.zip");
        // An empty file is enough, since the list only checks that the zip path exists.
        zip.createNewFile();
        DbLiveFilterBean snow = new DbLiveFilterBean(SNOW, "Snow", 1, 1, false, false, ResourceType.LIVEFILTER);
        snow.setZipPath(zip.getAbsolutePath());
        ResourceDatabase.getDatabase(mApp).getLiveFilterDao().insert(snow);
    }

    /**
     * Collects every receiver registered on the application whose filter has the action, so
     * registration and unregistration can be counted.
     */
    private List<BroadcastReceiver> receiversFor(String action) {
        List<BroadcastReceiver> found = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(mApp).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                found.add(wrapper.getBroadcastReceiver());
            }
        }
        return found;
    }

    @Test
    public void setOpensTheChooserForTheServiceThenTheSavePage() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperActivity.startWallPaperActivity(gallery, TestPhoto.face(mApp), WallpaperActivity.ENTRACE_HOME_EDIT);
        final WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        TestPhoto.waitFor(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);

        RecyclerView list = activity.findViewById(R.id.wallpaper_recyclerview);
        // The list is measured and laid out by hand at 1080 by 330 so that
        // findViewHolderForAdapterPosition returns item views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 330);
        assertEquals(2, list.getAdapter().getItemCount());
        // Clicking position 1 selects a filter; the assert on the stored package name below shows
        // it is SNOW.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wallpaper_item_root_layout).performClick();
        activity.findViewById(R.id.set_wallpaper).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        ComponentName component = chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(mApp.getPackageName(), component.getPackageName());
        assertEquals(GlWallpaperService.class.getName(), component.getClassName());
        assertEquals(SNOW, PreferenceConfig.getPreKeyLiveWallpaperPkgname());

        // The service is built from the class name in the chooser's component, so the intent must
        // name a real WallpaperService subclass.
        WallpaperService service = Robolectric.buildService(
                Class.forName(component.getClassName()).asSubclass(WallpaperService.class)).create().get();
        assertTrue(service.onCreateEngine() instanceof GlWallpaperService.GLEngine);

        // RESULT_OK on the chooser request plays the chooser reporting success; the 600 ms idle
        // gives the activity time to start the save page.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        TestDevice.idle(600);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperSaveActivity.class.getName(), save.getComponent().getClassName());
        // the live filter's own speed and strength go with it
        assertEquals(50, save.getIntExtra(WallpaperSaveActivity.SPEED_PROGRESS, -1));
        assertEquals(1f, save.getFloatExtra(WallpaperSaveActivity.WALL_ALPHA, -0.1f), 0f);
    }

    @Test
    public void engineListensForFilterChangesWhileItLives() {
        PreferenceConfig.setPreKeyLiveWallpaperPkgname(SNOW);
        GlWallpaperService service = Robolectric.buildService(GlWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // what the wallpaper system's attach gives an engine before onCreate
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), msg -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        // One registration after onCreate, and the engine has read SNOW from preferences into its
        // current package.
        assertEquals(1, receiversFor(GlWallpaperService.ACTION_WALLPAPER_CHANGE).size());
        assertEquals(SNOW, ReflectionHelpers.getField(engine, "mCurrentWallpaperPkgName"));

        engine.onVisibilityChanged(true);
        // Becoming visible is what sets hasInit.
        assertTrue(ReflectionHelpers.<Boolean>getField(engine, "hasInit"));

        GlWallpaperService.sendWallPaperChangeBrocast(mApp, "com.filter.plugins.livefilter.smoke");
        // The broadcast is delivered through the main looper, so idling must come before the field
        // is read.
        TestDevice.idle(10);
        assertEquals("com.filter.plugins.livefilter.smoke", ReflectionHelpers.getField(engine, "mCurrentWallpaperPkgName"));

        engine.onVisibilityChanged(false);
        engine.onDestroy();
        // After onDestroy no receiver for the action may remain, which the empty list checks.
        assertTrue(receiversFor(GlWallpaperService.ACTION_WALLPAPER_CHANGE).isEmpty());
    }
}
