/*
 * Drives AboutActivity under Robolectric: each test builds it through launch(), clicks views by id
 * and reads back what the shadows recorded, which is started intents, dialogs and log lines. The
 * first test checks that each link row starts a view intent or the subscribe screen, and that the
 * upgrade tap appears in the log under the "AnalyticsSdk" tag. The second checks that a hidden tap
 * counter opens a two-item test dialog only on the seventh tap. Its items toggle test modes in the
 * TestManager singleton and never make VipHelper report super-VIP.
 */
package com.miritix.camera.android.setting;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.test.TestManager;
import com.miritix.camera.android.test.mode.StoreTestMode;
import com.miritix.camera.android.test.mode.VipTestMode;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.vip.util.VipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * TestDevice.prepare() runs before the activity is built so that creation sees the prepared
     * device, and setup() takes the activity through create, start and resume so its views can be
     * clicked.
     */
    private AboutActivity launch() {
        TestDevice.prepare();
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void linksOpenTheirIntents() {
        AboutActivity activity = launch();
        activity.findViewById(R.id.setting_policy).performClick();
        // getNextStartedActivity pops started intents in order, so each click is followed by
        // exactly one read; an extra read would return a later intent or null.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().startsWith("https://docs.qq.com/doc/"));

        activity.findViewById(R.id.setting_fb).performClick();
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals(AboutActivity.FACEBOOK_URL, fb.getDataString());

        activity.findViewById(R.id.setting_rate_us).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        activity.findViewById(R.id.about_sub_entrance).performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miritix.camera.android.subscribe.ui.SubscribeActivity", upgrade.getComponent().getClassName());
        // the upgrade tap is recorded as an analytics event (TcAgents -> Analytics -> the SDK)
        boolean logged = false;
        // The |= keeps logged true once any line under the tag holds the event text, so the number
        // and order of log lines don't matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk")) {
            logged |= item.msg.contains("main_features|SettingUpgradeCli|");
        }
        assertTrue(logged);
    }

    @Test
    public void sevenFastTapsOpenTestDialogThatTogglesModesButNeverVip() {
        AboutActivity activity = launch();
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.tv_count).performClick();
        }
        // After six taps no dialog has been shown in this run, so getLatestDialog is null; the
        // seventh tap is the one that must open it.
        assertEquals(null, ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.tv_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ListView list = ((AlertDialog) dialog).getListView();
        assertEquals(2, list.getCount());
        // Positions 0 and 1 turn both modes on; tapping position 0 again below shows an item
        // toggles its mode rather than only setting it.
        list.performItemClick(list, 0, 0);
        list.performItemClick(list, 1, 1);
        TestManager manager = TestManager.getInstance();
        assertTrue(manager.isModeOn(StoreTestMode.NAME));
        assertTrue(manager.isModeOn(VipTestMode.NAME));
        assertFalse(VipHelper.isSVip());

        list.performItemClick(list, 0, 0);
        assertFalse(manager.isModeOn(StoreTestMode.NAME));
    }
}
