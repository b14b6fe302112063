/*
 * Robolectric tests of the recommendation path. RecommendMannager.init must schedule
 * RecommendAlarmService only when notifications are enabled and no subscription is recorded. The
 * service must post a notification for a pack from a local StoreServer, and tapping it must open
 * RecommendActivity. The store query must report no pick when every filter is paid or the store
 * can't be reached. recommendAlarm finds the scheduled service intent among the shadow
 * AlarmManager's alarms. assertFilterPickIsNone points the store URL system property at a given
 * port and clears it in a finally block, so later tests use the default URL.
 */
package com.miritix.camera.android.recommend;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.edit.base.ResourceType;

import com.miritix.camera.android.recommend.receiver.NotificationBroadcastReceiver;
import com.miritix.camera.android.recommend.service.RecommendAlarmService;
import com.miritix.camera.android.recommend.util.IRecommendStoreRequestListner;
import com.miritix.camera.android.recommend.util.RecommendHttpUtils;
import com.miritix.camera.android.storeserver.StoreServer;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SkuDetails;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendNotificationTest {

    /** The pending alarm that starts RecommendAlarmService, or null. */
    private static Intent recommendAlarm(Application app) {
        // Scans every alarm on the shadow AlarmManager, not just the most recent one.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The intent the alarm's PendingIntent would deliver.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Alarms with implicit intents have no component and are skipped.
            if (intent.getComponent() != null
                    && RecommendAlarmService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Null means no alarm starts the service.
        return null;
    }

    @Test
    public void initSchedulesTheServiceOnlyWithNotificationsOnAndNoSubscription() throws Exception {
        Application app = TestDevice.prepare();
        // The shadow lets each step switch notification permission on and off.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // the app's start has already run init() once
        RecommendMannager.getInstance().unRegisterAlarm();
        // With notifications off, init must schedule nothing.
        notifications.setNotificationsEnabled(false);
        RecommendMannager.getInstance().init();
        assertNull(recommendAlarm(app));

        notifications.setNotificationsEnabled(true);
        RecommendMannager.getInstance().init();
        // With them on, the service alarm appears.
        assertNotNull(recommendAlarm(app));

        SubscribeUtils.recordSubscribe(Collections.singletonMap("yearlyvip9588.apluscam", new SubsBean(
                new SkuDetails("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"price\":\"$95.88\"}"),
                new Purchase("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"purchaseToken\":\"t\"}", "sig"))));
        // A recorded subscription must make init remove the alarm the previous call set.
        RecommendMannager.getInstance().init();
        assertNull(recommendAlarm(app));
    }

    @Test
    public void alarmPostsNotificationFromStandInStoreThatOpensRecommendActivity() throws Exception {
        Application app = TestDevice.prepare();
        // the show window starts at the current hour, so the alarm is due now
        RecommendConfig.saveShowTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":00");
        // Fresh install first, then the store server, then the download service, so downloads
        // reach a running server.
        StoreTestSupport.freshInstall();
        StoreServer server = StoreTestSupport.startServer();
        StoreTestSupport.bindDownloadService(app);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The finally block stops the server even when an assertion fails.
        try {
            // the service picks a random resource type; each of the stand-in's packs has the pictures
            // its type needs, so whichever it picks posts
            Robolectric.buildService(RecommendAlarmService.class, new Intent()).create().startCommand(0, 0);
            // Waits up to 50 rounds of 50 ms sleep plus 10 ms idle until a shown package name is
            // recorded, which the service does when it posts.
            for (int i = 0; i < 50 && RecommendConfig.getHasShowPkgName().isEmpty(); i++) {
                Thread.sleep(50);
                TestDevice.idle(10);
            }
            List<Notification> posted = notifications.getAllNotifications();
            assertFalse("no notification posted", posted.isEmpty());
            Notification notification = posted.get(0);
            // From API 26 a notification needs an existing channel, so its channel id has to be
            // registered.
            assertNotNull("its channel exists", app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
            // Swiping the notification away sends a broadcast with the cancel action.
            Intent dismiss = shadowOf(notification.deleteIntent).getSavedIntent();
            assertEquals(NotificationBroadcastReceiver.RECOMMEND_NOTIFICATION_CANCEL, dismiss.getAction());
            assertTrue(RecommendConfig.getHasShowPkgName().length() > 0);

            // tapping it opens RecommendActivity, which downloads the item from the stand-in store
            notification.contentIntent.send();
            // Sending the content intent queues the activity start on the Application's shadow.
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(RecommendActivity.class.getName(), open.getComponent().getClassName());
            // Built with the intent from the notification, so its extras are the ones the tap
            // delivers.
            RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, open).setup().get();
            View apply = activity.findViewById(R.id.apply_btn);
            // The apply button appears once the download finishes. It is polled for up to 100
            // rounds.
            for (int i = 0; i < 100 && apply.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                TestDevice.idle(10);
            }
            assertEquals(View.VISIBLE, apply.getVisibility());

            // a static sticker pick posts too: it needs both the preview and the effect picture
            AtomicReference<DbStoreBean> sticker = new AtomicReference<>();
            // A method reference serves as the listener because the interface's callback takes one
            // DbStoreBean.
            IRecommendStoreRequestListner pick = sticker::set;
            RecommendHttpUtils.loadStoreDataFromNetworkForRecommend(ResourceType.NORMAL_STICKER, new WeakReference<>(pick));
            // Waits for a non-null sticker to be delivered.
            TestPhoto.waitFor(() -> sticker.get() != null);
            // Cleared so the check below reflects only this sticker.
            RecommendConfig.saveHasShowPkgName("");
            // Created but not started, so only the listener is exercised.
            RecommendAlarmService service = Robolectric.buildService(RecommendAlarmService.class).create().get();
            // Reads the service's private listener field by its name and feeds it the sticker
            // directly.
            ReflectionHelpers.<IRecommendStoreRequestListner>getField(service, "mRecommendStoreRequestListner").callBack(sticker.get());
            assertTrue(RecommendConfig.getHasShowPkgName().contains(sticker.get().getPackageName()));
        } finally {
            StoreTestSupport.stopServer(server);
        }
    }

    /** A store whose every filter is paid: the pick ends with no result instead of looping on. */
    @Test
    public void storeOfOnlyPaidItemsAnswersWithNoPick() throws Exception {
        TestDevice.prepare();
        // One filter with subscribe set to 1 and a type list, just enough for the pick to parse
        // it.
        String body = "{\"data\":[{\"package\":\"com.filter.plugins.paid\",\"subscribe\":1,"
                + "\"type\":[{\"id\":1,\"name\":\"Popular\",\"sort\":1}]}]}";
        // Port 0 picks a free port. The socket listens only on loopback with a backlog of 1.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Serves a single request: one read of up to 4096 bytes, then a fixed reply.
            // Content-Length uses body.length(), which matches the byte count because the body is
            // ASCII.
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length()
                            + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
                } catch (Exception ignored) {
                }
            }).start();
            // Called inside the try so the socket stays open while the request is made.
            assertFilterPickIsNone(socket.getLocalPort());
        }
    }

    /** No store and, on a fresh install, no database: the service still hears that there is no pick. */
    @Test
    public void unreachableStoreWithNoDatabaseAnswersWithNoPick() throws Exception {
        TestDevice.prepare();
        StoreTestSupport.freshInstall();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket closes as the block ends, leaving a port with nothing listening, so the
            // connection is refused.
            closedPort = socket.getLocalPort();
        }
        assertFilterPickIsNone(closedPort);
    }

    /** Asks the store on this port for a filter to recommend and waits for the answer "none". */
    private static void assertFilterPickIsNone(int storePort) throws Exception {
        // The store URL is taken from this system property for the request below.
        System.setProperty(StoreDataProvider.KEY_STORE_SERVER_URL, "http://127.0.0.1:" + storePort);
        try {
            // It starts non-null, so reaching null proves the callback delivered null rather than
            // simply not running.
            AtomicReference<DbStoreBean> pick = new AtomicReference<>(new DbStoreBean());
            // A strong local reference keeps the listener alive. Only a WeakReference is passed
            // on, and the check after waiting keeps the listener reachable until the answer
            // arrives.
            IRecommendStoreRequestListner listener = pick::set;
            RecommendHttpUtils.loadStoreDataFromNetworkForRecommend(ResourceType.FILTER, new WeakReference<>(listener));
            TestPhoto.waitFor(() -> pick.get() == null);
            assertNotNull(listener);
        } finally {
            // Cleared in finally so no later test sees this port.
            System.clearProperty(StoreDataProvider.KEY_STORE_SERVER_URL);
        }
    }
}
