/*
 * Tests the patch handling in FoxSDK.init against the local FoxServer, reading results only from
 * the server's request log and FoxBaseSPUtils. The first test offers a patch and checks the stored
 * file and preference values, then calls init again and checks that no second fetch happened. The
 * second test offers nothing and checks that neither a request nor a file appears. setUp gives the
 * app its meta-data and download setup before any init.
 */
package com.bravavik.android.hotfix;

import static com.bravavik.android.testutil.FoxTestSupport.logged;
import static com.bravavik.android.testutil.FoxTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.server.FoxServer;
import com.bravavik.android.testutil.FoxTestSupport;
import com.bravavik.android.view.base.FoxSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The patch check at SDK init: a patch the config offers is downloaded once, kept with its code
 * and handed to Robust (which cannot apply it here, reported as status 2); no offer, no download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxSdkPatchTest {
    private FoxServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FoxTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        FoxTestSupport.giveAppMetaData(app);
        FoxTestSupport.prepareDownloads(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offeredPatchIsDownloadedOnceAndHandedToRobust() throws Exception {
        byte[] patch = "patch classes".getBytes("UTF-8");
        // The patch is offered with the version string "1.0.1" and code 2; the same code must
        // later show up as LOCAL_PATCH_CODE.
        server.setPatch(patch, "1.0.1", 2);
        FoxSDK.init(app, "example-app", "example-secret");
        // init answers asynchronously, so progress is read from the log: exactly one failed-apply
        // event must appear.
        waitFor("patch result", () -> patchEvents() == 1);
        // The patch must sit under the app's files directory at foxes/fox.jar with exactly the
        // served bytes.
        File file = new File(app.getFilesDir(), "foxes/fox.jar");
        assertArrayEquals(patch, Files.readAllBytes(file.toPath()));
        assertEquals(2L, FoxBaseSPUtils.getInstance().getLong(FoxSdkPatch.LOCAL_PATCH_CODE, 0));
        assertEquals(1, FoxBaseSPUtils.getInstance().getInt(FoxSdkPatch.REAL_LOAD_PATCH_TYPE, 0));

        // Fetches are counted before the second init so that any new download of fox.jar would
        // raise the count.
        long fetches = patchFetches();
        FoxSDK.init(app, "example-app", "example-secret");
        waitFor("second patch result", () -> patchEvents() == 2);
        // Equal counts mean the second init, offered the same code, did not fetch the patch again.
        assertEquals(fetches, patchFetches());
        // The default of -1 makes the assertion fail if LOAD_PATCH_TYPE was never written.
        assertEquals(0, FoxBaseSPUtils.getInstance().getInt(FoxSdkPatch.LOAD_PATCH_TYPE, -1));
    }

    @Test
    public void noPatchOfferedNothingIsFetched() throws Exception {
        FoxSDK.init(app, "example-app", "example-secret");
        // The wait ends once a logged line carries event id 10; only then are the log and the file
        // checked.
        waitFor("patch check", () -> logged(server, "\"event_id\":10,"));
        assertFalse(logged(server, "/patch/"));
        assertFalse(new File(app.getFilesDir(), "foxes/fox.jar").exists());
    }

    private long patchFetches() {
        // The leading space ties the match to the path that follows the method, as in "GET
        // /patch/fox.jar".
        return server.getLog().stream().filter(l -> l.contains(" /patch/fox.jar")).count();
    }

    /** Events "patch applied" (id 2) with status 2: the patch could not be applied. */
    private long patchEvents() {
        // Both substrings must appear on the same log line for it to count.
        return server.getLog().stream().filter(l -> l.contains("\"event_id\":2,") && l.contains("\"status\":\"2\"")).count();
    }
}
