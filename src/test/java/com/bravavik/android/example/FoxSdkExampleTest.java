/*
 * Drives the example activity end to end against the local FoxServer. setUp starts the server with
 * the example's slots, prepares the app, and builds the activity with its key and secret. The
 * single test waits for every ad view and for the exposure reports, clicks the banner and follows
 * the started intent into FoxActivity. It then fires the page's download listener and checks the
 * downloaded file and the installer intent. All waiting goes through FoxTestSupport.waitFor, which
 * idles the main looper so that the SDK's posted callbacks run between checks.
 */
package com.bravavik.android.example;

import static com.bravavik.android.testutil.FoxTestSupport.logged;
import static com.bravavik.android.testutil.FoxTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.android.base.util.FileNameHelper;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.server.FoxServer;
import com.bravavik.android.testutil.FoxTestSupport;
import com.bravavik.android.view.FloatWebView;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.webview.FoxBaseSdkWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs the example app against the stand-in server: every ad kind arrives and shows, a click opens
 * the ad's landing page in FoxActivity, and the download the page starts fetches the apk from
 * 127.0.0.1 and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxSdkExampleTest {
    private FoxServer server;
    private ActivityController<FoxSdkExample> controller;

    @Before
    public void setUp() throws Exception {
        server = FoxTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        FoxTestSupport.giveAppMetaData(app);
        FoxTestSupport.prepareDownloads(app);
        Intent intent = new Intent(app, FoxSdkExample.class).putExtra("appKey", "example-app").putExtra("appSecret", "example-secret");
        // setup() takes the activity through create, start and resume, so its ad requests begin
        // before the test method runs.
        controller = Robolectric.buildActivity(FoxSdkExample.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void showsEachAdKindThenLandingPageAndDownload() throws Exception {
        final FoxSdkExample example = controller.get();
        // Every condition must hold in the same poll; the float ad counts only if a visible
        // FloatWebView sits somewhere under the decor view.
        waitFor("every ad", () -> example.bannerView.getVisibility() == View.VISIBLE
                && example.wallView.getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && example.adList.getChildCount() == 6
                && find(example.getWindow().getDecorView(), FloatWebView.class) != null);
        // The count must equal seven in some poll; if reports jump past seven between two polls,
        // the wait times out.
        waitFor("exposure reports", () -> server.getLog().stream().filter(l -> l.startsWith("GET /report/exposure")).count() == 7);

        ((ViewGroup) example.bannerView).getChildAt(0).performClick();
        // The banner's click must start an activity directly from the example; the shadow records
        // the intent instead of launching it.
        Intent landing = shadowOf(example).getNextStartedActivity();
        String url = landing.getStringExtra("BUNDLE_KEY_URL");
        assertTrue(url.startsWith("http://127.0.0.1:18631/activity/redirect?orderId="));
        waitFor("click report", () -> logged(server, "GET /report/click"));
        // The landing intent is replayed into a new FoxActivity because Robolectric records
        // started activities without creating them.
        FoxActivity page = Robolectric.buildActivity(FoxActivity.class, landing).setup().get();
        FoxBaseSdkWebView webView = find(page.getWindow().getDecorView(), FoxBaseSdkWebView.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        String apkUrl = "http://127.0.0.1:18631/download/app.apk";
        // The download is started by hand through the listener registered on the page's web view,
        // with the APK MIME type, empty user agent and content disposition, and 22 as the content
        // length.
        shadowOf(webView).getDownloadListener().onDownloadStart(apkUrl, "", "", "application/vnd.android.package-archive", 22);
        // The expected path is built from the URL with FileNameHelper and StringUtils, under the
        // "tm" folder name and with a "tm.apk" suffix.
        File apk = StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(apkUrl) + "tm.apk");
        waitFor("downloaded apk", apk::exists);
        // The bytes must match APK, the body given to FoxServer in startServer.
        assertArrayEquals(FoxTestSupport.APK, Files.readAllBytes(apk.toPath()));
        // After the download, the page must have started the installer with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
    }

    /** The first visible view of this type. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first in child order. A matching view that is not VISIBLE is skipped
        // but its children are still searched, and only each view's own visibility is checked, not
        // that of its parents.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
