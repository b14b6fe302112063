/*
 * Checks the rules the camera jobs rest on, with the same CameraPage helpers: the top icons each
 * mode shows, and the three-second timer counting down before the shot. It also checks that a
 * preview tap which closes the settings list takes no photo, and that settings survive into a
 * freshly opened page. The subscription gates on a paid art filter and a paid sticker are covered
 * too. The helper subscribeEntrance pops the next started intent, asserts it targets
 * SubscribeActivity, and returns its "extra_entrance" value (0 when absent), which tells which
 * gate asked.
 */
package com.miritix.camera.android.shoot;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.testutil.CameraPage;
import com.miritix.camera.android.shoot.testutil.GLSurfaceStandIn;
import com.miritix.camera.android.shoot.utils.PrefUtils;
import com.miritix.camera.android.shoot.widget.ArStickerListView;
import com.miritix.camera.android.shoot.widget.CustomPreview;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SkuDetails;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the camera jobs rest on: mode switches, the timer countdown, settings read back by a
 * new camera page, and the VIP gates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLSurfaceStandIn.class)
public class CameraRulesTest {

    @Before
    public void setUp() {
        CameraPage.prepareDevice();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int subscribeEntrance(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("extra_entrance", 0);
    }

    @Test
    public void modeSwitch_setsCameraModeAndTopIcons() {
        Activity home = CameraPage.open(new Intent()).get();
        CustomPreview camera = home.findViewById(R.id.custom_preview);
        // A freshly opened page is in PHOTO mode.
        assertEquals(CameraMode.PHOTO, camera.getCameraMode());

        home.findViewById(R.id.take_live_mode).performClick();
        assertEquals(CameraMode.LIVE, camera.getCameraMode());
        // Live mode shows its record label and hides both setting icons, and video mode reverses
        // the label and preview_setting.
        assertEquals(View.VISIBLE, home.findViewById(R.id.live_record_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.preview_setting).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.camera_setting_iv).getVisibility());

        home.findViewById(R.id.take_video_mode).performClick();
        assertEquals(CameraMode.VIDEO, camera.getCameraMode());
        assertEquals(View.GONE, home.findViewById(R.id.live_record_tv).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.preview_setting).getVisibility());
    }

    @Test
    public void timer_countsDownThenShoots() {
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.setting_time_delayed_iv).performClick();
        home.findViewById(R.id.record_btn).performClick();
        // idle(0) runs what the click posted without moving the clock, so 3 shows before any time
        // passes; each further 1000 ms lowers the number by one.
        TestDevice.idle(0);
        assertEquals("3", text(home, R.id.delay_time_tv));
        TestDevice.idle(1000);
        assertEquals("2", text(home, R.id.delay_time_tv));
        TestDevice.idle(1000);
        assertEquals("1", text(home, R.id.delay_time_tv));
        // A frame drawn while the countdown still runs must not take a photo.
        CameraPage.frame(home);
        assertNull(shadowOf(home).getNextStartedActivity());
        // After the third second the countdown hides; 300 ms more and one frame then yield the
        // photo preview.
        TestDevice.idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.delay_time_tv).getVisibility());
        TestDevice.idle(300);
        CameraPage.frame(home);
        assertEquals(PreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchShooting_tapThatClosesTheSettingsListDoesNotShoot() {
        // Touch shooting is stored before the page opens, so the page reads it when it is created.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "take_photo_touch", true);
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.camera_setting_iv).performClick();
        // cameraOnClick stands for a tap on the preview; with the settings list open, that tap
        // only closes the list.
        CameraPage.recorder(home).cameraOnClick();
        assertEquals(View.GONE, home.findViewById(R.id.setting_more_recycler).getVisibility());
        TestDevice.idle(300);
        CameraPage.frame(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settings_readBackByANewCameraPage() throws Exception {
        ActivityController<HomeActivity> first = CameraPage.open(new Intent());
        for (int id : new int[]{R.id.setting_time_delayed_iv, R.id.setting_light_iv, R.id.setting_grid_iv}) {
            first.get().findViewById(id).performClick();
        }
        // The first page is torn down completely, so anything the second page shows can only come
        // from the saved preferences.
        first.pause().stop().destroy();

        Activity home = CameraPage.open(new Intent()).get();
        assertTrue((Boolean) ReflectionHelpers.getField(home.findViewById(R.id.custom_surface), "isShowGridlines"));
        // The page opens on the front camera, so it is switched to the back one, whose parameters
        // are read at the end.
        home.findViewById(R.id.camera_switch_iv).performClick();
        CameraPage.settle();
        home.findViewById(R.id.record_btn).performClick();
        TestDevice.idle(0);
        // The stored delay setting gives a 3-second countdown on the new page.
        assertEquals("3", text(home, R.id.delay_time_tv));
        for (int second = 0; second < 3; second++) {
            TestDevice.idle(1000);
        }
        CameraPage.settle();
        Camera rear = ReflectionHelpers.getField(home.findViewById(R.id.custom_preview), "mCamera");
        // With the stored light setting on, the back camera's flash is in torch mode once the
        // countdown ends.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, rear.getParameters().getFlashMode());
    }

    @Test
    public void vipGate_artFilterAskesUnpaidUserToSubscribe() throws Exception {
        Activity home = CameraPage.open(new Intent().putExtra("fuction_id", 36)).get();
        RecyclerView artFilters = home.findViewById(R.id.arfilter_recyler);
        artFilters.getChildAt(2).findViewById(R.id.artfilter_item_root_layout).performClick();
        // The art filter in row 2 needs a subscription: tapping it opens SubscribeActivity with
        // entrance 20.
        assertEquals(20, subscribeEntrance(home));

        home.findViewById(R.id.record_btn).performClick();
        // While that filter is selected the shutter asks again with the same entrance, and the
        // frame drawn afterwards takes no photo.
        assertEquals(20, subscribeEntrance(home));
        TestDevice.idle(300);
        CameraPage.frame(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Recording one subscription, a SkuDetails and a Purchase built from JSON, makes the user
        // subscribed, so the next shutter tap goes through to the preview.
        SubscribeUtils.recordSubscribe(Collections.singletonMap("yearlyvip9588.apluscam", new SubsBean(
                new SkuDetails("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"price\":\"$95.88\"}"),
                new Purchase("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"purchaseToken\":\"t\"}", "sig"))));
        Thread.sleep(850); // taps closer than 800 ms are ignored
        home.findViewById(R.id.record_btn).performClick();
        TestDevice.idle(300);
        CameraPage.frame(home);
        assertEquals(PreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipGate_subscriptionStickerAsksUnpaidUserToSubscribe() {
        Activity home = CameraPage.open(new Intent()).get();
        home.findViewById(R.id.camera_paster_iv).performClick();
        TestDevice.idle(500);
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tab 2 holds the sticker pages; the page with server id 1 matches the stored sticker's
        // store type, and tapping its first sticker, which needs paying, opens SubscribeActivity
        // with entrance 3.
        tabs.getTabAt(2).select();
        TestDevice.idle(500);
        ViewPager pages = home.findViewById(R.id.paster_viewpager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            ArStickerListView page = (ArStickerListView) pages.getChildAt(i);
            if (page.getStoreTypeBean().getServerId() == 1) {
                ((RecyclerView) page.findViewById(R.id.ar_list_recycler)).getChildAt(0).performClick();
            }
        }
        assertEquals(3, subscribeEntrance(home));
    }
}
