/*
 * Runs the sticker download and local-management flow against a local StoreServer. setUp prepares
 * the device, seeds the database, starts the server and binds the download service, and tearDown
 * stops the server. stickers() fetches the server's list through StoreDataProvider. The first test
 * starts downloads through DownloadManager and checks the listener events and the sticker table.
 * The second test downloads every pack, then uses LocalResourceActivity's list to swap two rows
 * and delete one.
 */
package com.miritix.camera.android.store;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.miritix.camera.android.R;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.sticker.StickerDao;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreBeanWrapper;
import com.miritix.camera.android.database.store.StoreDataProvider;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.storeserver.StoreServer;
import com.miritix.camera.android.store.util.SimpleItemTouchHelperCallback;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads through DownloadManager, then the downloaded stickers are reordered and deleted in
 * LocalResourceActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalResourceActivityTest {
    private Application mApp;
    private StoreServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = TestDevice.prepare();
        StoreTestSupport.seedDatabase();
        mServer = StoreTestSupport.startServer();
        StoreTestSupport.bindDownloadService(mApp);
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so that each test's setUp starts its own.
        StoreTestSupport.stopServer(mServer);
    }

    /** The server's sticker list, as the store's fragments receive it. */
    private List<DbStoreBean> stickers() throws Exception {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the wrapper that the callback delivers.
        final StoreBeanWrapper[] result = new StoreBeanWrapper[1];
        StoreDataProvider.impl().requestStoreData(ResourceType.NORMAL_STICKER, true,
                (type, wrapper) -> result[0] = wrapper);
        // Blocks until the callback has filled the slot; without this wait the return would read
        // null.
        TestPhoto.waitFor(() -> result[0] != null);
        return result[0].getStoreBeanList();
    }

    /**
     * Logs each callback as a plain word in the order it arrives, so tests can poll for
     * "completed" or "error".
     */
    private static class Recorder implements IDownloadListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void progress(BaseDownloadTask task, int progress) {
            events.add("progress");
        }

        @Override
        public void completed(BaseDownloadTask task) {
            events.add("completed");
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            events.add("error");
        }

        @Override
        public int listenerHandle() {
            // Uses the instance's identity hash as its handle, because Recorder does not override
            // hashCode.
            return hashCode();
        }
    }

    @Test
    public void downloadsCompleteIntoTheDatabaseAndABadFileFails() throws Exception {
        List<DbStoreBean> beans = stickers();
        Recorder first = new Recorder();
        // The returned task id is kept so the next call's id can be compared with it.
        int id = DownloadManager.getInstance().startDownload(beans.get(0), first);
        // The second start passes a null listener; the assert only requires the same id back while
        // the first download is still running.
        assertEquals("a second start while running is the same task", id,
                DownloadManager.getInstance().startDownload(beans.get(0), null));
        TestPhoto.waitFor(() -> first.events.contains("completed"));
        // By the time the listener reports completion, the row must be stored under the pack's
        // package name, with type Constant.DOWNLOAD and its download flag set.
        DbStickerBean row = ResourceDatabase.getDatabase(mApp).getStickerDao().findByPackageName(beans.get(0).getPackageName());
        assertEquals(Constant.DOWNLOAD, row.getType());
        assertTrue(row.isDownload());

        DbStoreBean missing = beans.get(1);
        // Points the second pack at a path the server has no file for. The error event must arrive
        // with no completed event, and no row may be stored.
        missing.setDownloadFileUrl(mServer.getBaseUrl() + "/packs/stickers/none/file.zip");
        Recorder second = new Recorder();
        DownloadManager.getInstance().startDownload(missing, second);
        TestPhoto.waitFor(() -> second.events.contains("error"));
        assertFalse(second.events.contains("completed"));
        assertNull(ResourceDatabase.getDatabase(mApp).getStickerDao().findByPackageName(missing.getPackageName()));
    }

    @Test
    public void downloadedStickersAreReorderedAndDeleted() throws Exception {
        final List<DbStoreBean> beans = stickers();
        for (DbStoreBean bean : beans) {
            // With a null listener, completion is detected by polling the database instead.
            DownloadManager.getInstance().startDownload(bean, null);
        }
        final StickerDao dao = ResourceDatabase.getDatabase(mApp).getStickerDao();
        // Waits until every listed pack has a downloaded row. The ordered query puts the first
        // pack in stored order at index 0.
        TestPhoto.waitFor(() -> dao.getAllDownloadNormalListByOrder(Constant.DOWNLOAD, true).size() == beans.size());
        String firstBefore = dao.getAllDownloadNormalListByOrder(Constant.DOWNLOAD, true).get(0).getPackageName();

        Intent intent = new Intent(mApp, LocalResourceActivity.class).putExtra("extra_entrance", 3);
        LocalResourceActivity local = Robolectric.buildActivity(LocalResourceActivity.class, intent).setup().get();
        RecyclerView list = local.findViewById(R.id.recylerview);
        // Lays out the list so that view holders exist for findViewHolderForAdapterPosition below.
        ContentTestUtil.layout(list);
        // Two rows, one for each pack downloaded above.
        assertEquals(2, list.getAdapter().getItemCount());

        // a drag of the first row onto the second swaps their order in the database
        new SimpleItemTouchHelperCallback((com.miritix.camera.android.store.util.ItemTouchHelperAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        List<DbStickerBean> reordered = dao.getAllDownloadNormalListByOrder(Constant.DOWNLOAD, true);
        // The pack that was first now reads second in the database order, which proves that onMove
        // writes the new order to the database and does not only move adapter rows.
        assertEquals(firstBefore, reordered.get(1).getPackageName());

        // Kept before the deletion so that its package name and zip path can be checked
        // afterwards.
        DbStickerBean gone = reordered.get(0);
        // Selects row 0 and clicks delete, which asks for confirmation in an AlertDialog; the
        // positive button carries out the deletion.
        ContentTestUtil.row(list, 0, R.id.local_select_img).performClick();
        local.findViewById(R.id.local_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion's posted work finish before the database, the file and the adapter are
        // checked.
        TestDevice.idle(100);
        assertNull(dao.findByPackageName(gone.getPackageName()));
        // Deletion removes the downloaded zip as well as the row, and the other pack stays in the
        // database.
        assertFalse(new File(gone.getZipPath()).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(dao.findByPackageName(firstBefore));
    }
}
