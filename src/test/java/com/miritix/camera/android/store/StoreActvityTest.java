/*
 * Robolectric tests that launch the store activity with an entrance code, wait for its list to
 * fill, then click rows and check the sticker database, dialogs, started activities or the result
 * intent. Before every test, setUp prepares the device, seeds the database, starts a store server
 * and binds the download service; tearDown stops that server. The launch helper builds the
 * activity and the open helper polls until its list has rows, and most tests call them in that
 * order.
 */
package com.miritix.camera.android.store;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.store.fragment.HotFragment;
import com.miritix.camera.android.storeserver.StoreServer;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.testutil.ContentTestUtil;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store lists the stand-in server's packs, downloads one into the database and applies it;
 * locked and subscription items stay behind their gates.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActvityTest {
    /**
     * Package name of the pack expected in row 0 of the sticker list; used both for the DAO lookup
     * and to match the result intent.
     */
    private static final String CUTE = "com.miritix.camera.android.sticker.cute";
    private Application mApp;
    private StoreServer mServer;

    /**
     * Runs before each test, so each starts from the same seeded database with its own running
     * server.
     */
    @Before
    public void setUp() throws Exception {
        mApp = TestDevice.prepare();
        StoreTestSupport.seedDatabase();
        mServer = StoreTestSupport.startServer();
        StoreTestSupport.bindDownloadService(mApp);
    }

    /**
     * JUnit runs this even when a test fails, so the server from setUp is always stopped.
     */
    @After
    public void tearDown() {
        StoreTestSupport.stopServer(mServer);
    }

    /**
     * Content loads asynchronously, so this polls until the list exists, has an adapter and at
     * least one row, then looks the view up again to return it.
     */
    private RecyclerView open(final StoreActvity store) throws Exception {
        TestPhoto.waitFor(() -> {
            RecyclerView list = store.findViewById(R.id.store_recylerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return store.findViewById(R.id.store_recylerview);
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so its views exist
     * when this returns.
     */
    private StoreActvity launch(int entrance) {
        Intent intent = new Intent(mApp, StoreActvity.class).putExtra(StoreActvity.EXTRA_ENTRANCE, entrance);
        return Robolectric.buildActivity(StoreActvity.class, intent).setup().get();
    }

    @Test
    public void stickerStoreDownloadsAPackAndHandsItToTheEditor() throws Exception {
        StoreActvity store = launch(3);
        RecyclerView list = open(store);
        assertEquals("2 packs + 1 banner pack", 3, list.getAdapter().getItemCount());
        // Clicking download on the first pack starts a background download; the wait polls until
        // the DAO holds a record for CUTE.
        ContentTestUtil.row(list, 0, R.id.download_layout).performClick();
        TestPhoto.waitFor(() -> ResourceDatabase.getDatabase(mApp).getStickerDao().findByPackageName(CUTE) != null);
        DbStickerBean sticker = ResourceDatabase.getDatabase(mApp).getStickerDao().findByPackageName(CUTE);
        assertTrue(new File(sticker.getZipPath()).exists());
        assertNotNull(sticker.getStickerSource());

        // After idling and running posted work, the same row reflects the installed pack, so a
        // second click applies it instead of downloading again: the activity finishes and returns
        // the package name.
        TestDevice.idle(100);
        ContentTestUtil.later();
        ContentTestUtil.row(list, 0, R.id.download_layout).performClick();
        assertTrue(store.isFinishing());
        assertEquals(CUTE, shadowOf(store).getResultIntent().getStringExtra("res_package_name"));
    }

    @Test
    public void lockedAndSubscriptionItemsStayBehindTheirGates() throws Exception {
        StoreActvity stickers = launch(3);
        RecyclerView list = open(stickers);
        ContentTestUtil.row(list, 1, R.id.download_layout).performClick(); // "party" is locked
        TestDevice.idle(100);
        // A locked pack shows a dialog instead of downloading, so no database record appears for
        // it.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(ResourceDatabase.getDatabase(mApp).getStickerDao().findByPackageName("com.miritix.camera.android.sticker.party"));

        StoreActvity filters = launch(2);
        // Robolectric only records started activities, so the detail screen is built by hand from
        // the intent the banner click produced.
        ContentTestUtil.row(open(filters), 0, R.id.banner_img).performClick();
        Intent detail = shadowOf(filters).getNextStartedActivity();
        FilterDetailActivity details = Robolectric.buildActivity(FilterDetailActivity.class, detail).setup().get();
        ContentTestUtil.row(details.findViewById(R.id.recylerview), 0, R.id.download_layout).performClick(); // "cold1"
        // A subscription item starts the subscribe screen instead of downloading.
        Intent subscribe = shadowOf(details).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
    }

    @Test
    public void hotPageShowsAPackInstalledMeanwhileAsApplied() throws Exception {
        StoreActvity store = launch(0);
        HotFragment hot = null;
        // Keeps the last HotFragment found; if none is attached, hot stays null and page.getView()
        // below throws.
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            hot = fragment instanceof HotFragment ? (HotFragment) fragment : hot;
        }
        final HotFragment page = hot;
        TestPhoto.waitFor(() -> {
            RecyclerView list = page.getView().findViewById(R.id.store_recylerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = page.getView().findViewById(R.id.store_recylerview);
        assertEquals("the banner header + Cute", 2, list.getAdapter().getItemCount());
        // Calls the page's refresh directly, as if CUTE were installed while the page is open; row
        // 1 (row 0 is the banner header) should then show the apply label.
        page.refleshDatas(CUTE, false, false);
        TestDevice.idle(100);
        TextView button = (TextView) ContentTestUtil.row(list, 1, R.id.store_download_text);
        assertEquals(mApp.getString(R.string.store_apply), button.getText().toString());
    }
}
