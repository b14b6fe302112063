/*
 * Shows a PopupActivityDialog over a plain activity and drives its web view through the shadow.
 * The test checks that the entry URL was loaded, pushes a landing URL through the WebViewClient
 * and expects FoxActivity to start with that URL and the native-ad source. It then calls the
 * page's JavaScript handler to close the dialog. The FoxActivity built from the intent is checked
 * only through the app-info request it sends to the server.
 */
package com.bravavik.android.view;

import static com.bravavik.android.testutil.FoxTestSupport.logged;
import static com.bravavik.android.testutil.FoxTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.nativead.PopupWebController;
import com.bravavik.android.server.FoxServer;
import com.bravavik.android.testutil.FoxTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The popup (native) ad page: it loads over the activity, a link it opens is the landing page in
 * FoxActivity, which fetches the promoted app's info, and the page's close call dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupActivityDialogTest {
    /**
     * This must match the port of the FoxServer from startServer, whose log the test reads.
     */
    private static final String HOST = "http://127.0.0.1:18631";

    private FoxServer server;

    @Before
    public void setUp() throws Exception {
        server = FoxTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linkOpensLandingPageAndPageCanClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupActivityDialog dialog = new PopupActivityDialog(activity, "ad7", "105", HOST + "/float/entry");
        dialog.show();
        assertTrue(dialog.isShow());
        assertEquals(HOST + "/float/entry", shadowOf(dialog.getWebView()).getLastLoadedUrl());

        String landing = HOST + "/activity/redirect?orderId=8";
        // true means the dialog took the URL itself instead of letting the web view load it.
        assertTrue(shadowOf(dialog.getWebView()).getWebViewClient().shouldOverrideUrlLoading(dialog.getWebView(), landing));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(landing, started.getStringExtra("BUNDLE_KEY_URL"));
        // The default of -1 makes a missing source extra fail.
        assertEquals(FoxSDKType.NATIVE_AD.getCode(), started.getIntExtra("BUNDLE_KEY_FROM", -1));
        Robolectric.buildActivity(FoxActivity.class, started).setup();
        // orderId=8 from the landing URL must come back in the app-info request.
        waitFor("app info", () -> logged(server, "GET /advert/sdk/getSdkMsg?orderId=8"));

        ((PopupWebController) shadowOf(dialog.getWebView()).getJavascriptInterface("TAHandler")).close();
        // The effect of close is read only after the main looper idles, so that any work it posted
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShow());
    }
}
