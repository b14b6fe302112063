/*
 * Checks the failure callbacks of FoxStreamerView when no ad can be shown. setUp builds one banner
 * on a plain activity and gives it a listener that records every outcome as text. Each test
 * initialises FoxSDK in a different way, loads a slot, and compares the recorded entry with a
 * FoxSDKError code and message. Slot 998 is closed on the server before any test, so loading it
 * gets an error answer, while 999 gets the empty answer.
 */
package com.bravavik.android.view;

import static com.bravavik.android.testutil.FoxTestSupport.logged;
import static com.bravavik.android.testutil.FoxTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.server.FoxServer;
import com.bravavik.android.testutil.FoxTestSupport;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.base.FoxSize;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.interfaces.FoxListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What a banner hears when no ad comes: an empty slot, an error answer, no server, no app key.
 * The banner stays hidden in every case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxStreamerViewTest {
    private FoxServer server;
    private Application app;
    private FoxStreamerView banner;
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // closeSlot returns the server, so the chained value is the same started server that
        // tearDown stops.
        server = FoxTestSupport.startServer().closeSlot(998);
        app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new FoxStreamerView(activity, FoxSize.TMBr);
        banner.setAdListener(new FoxListener() {
            @Override
            public void onFailedToReceiveAd(int code, String msg) {
                // Each failure is stored as "code message", and the assertions build the same
                // format from FoxSDKError.
                failures.add(code + " " + msg);
            }

            @Override
            public void onReceiveAd() {
                // A received ad is recorded too, so an unexpected fill changes the list size or
                // order and breaks the assertions.
                failures.add("received");
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdExposure() {
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onAdActivityClose(String data) {
            }

            @Override
            public void onAdMessage(MessageData data) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emptySlotAndErrorAnswerAreReportedAsFailures() throws Exception {
        FoxTestSupport.giveAppMetaData(app);
        FoxSDK.init(app, "example-app", "example-secret");
        banner.loadAd(999);
        // Waiting on the size keeps the second load from starting until the first answer is
        // recorded, so entries stay in request order.
        waitFor("no-fill answer", () -> failures.size() == 1);
        assertEquals(FoxSDKError.LOAD_AD_ERROR.getCode() + " " + FoxSDKError.LOAD_AD_ERROR.getMessage(), failures.get(0));
        banner.loadAd(998);
        waitFor("error answer", () -> failures.size() == 2);
        // Here the message part is a fixed text expected from the closed slot's answer rather than
        // the error's own message.
        assertEquals(FoxSDKError.INVALID_SERVING_DATA.getCode() + " 广告位已停用", failures.get(1));
        // After two failed loads the banner must still be GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void unreachableServerIsARequestError() throws Exception {
        FoxTestSupport.giveAppMetaData(app);
        FoxSDK.init(app, "example-app", "example-secret");
        // Stopping after init means that only the ad request finds the server unreachable.
        server.stop();
        banner.loadAd(101);
        waitFor("request error", () -> failures.size() == 1);
        assertEquals(FoxSDKError.REQUEST_SERVING_ERROR.getCode() + " " + FoxSDKError.REQUEST_SERVING_ERROR.getMessage(), failures.get(0));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void keysGivenToInitAreUsedWithoutManifestMetaData() throws Exception {
        // There is no giveAppMetaData call here: the keys passed to init alone must be enough for
        // a request that reaches the server and gets the no-fill answer.
        FoxSDK.init(app, "example-app", "example-secret");
        banner.loadAd(999);
        waitFor("no-fill answer", () -> failures.size() == 1);
        assertEquals(FoxSDKError.LOAD_AD_ERROR.getCode() + " " + FoxSDKError.LOAD_AD_ERROR.getMessage(), failures.get(0));
    }

    @Test
    public void withoutAppKeyNothingIsRequested() throws Exception {
        FoxSDK.init(app);
        banner.loadAd(101);
        // There is no wait: the INVALID_PARAM failure must already be recorded when loadAd
        // returns.
        assertEquals(FoxSDKError.INVALID_PARAM.getCode() + " " + FoxSDKError.INVALID_PARAM.getMessage(), failures.get(0));
        // The pause gives any stray serving request time to reach the log before the check that
        // none came.
        Thread.sleep(200);
        assertFalse(logged(server, "/index/sdk/serving"));
    }
}
