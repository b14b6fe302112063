/*
 * Checks that a fresh install seeds each built-in resource type from the app's assets into both
 * database rows and unpacked files, that AR sticker seeding still completes on a later load after
 * a first load copied nothing, and that the URL and store-type converters read back what they
 * write. setUp prepares the test device and then wipes it to a fresh install, so every test starts
 * with no seeded rows. Seeding runs in the background, so the tests poll the per-type init flags
 * of ResourceInitManager before reading any DAO.
 */
package com.miritix.camera.android.database;

import android.app.Application;

import com.miritix.camera.android.database.arsticker.ArStickerInnerUtil;
import com.miritix.camera.android.database.cutout.DbCutoutBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerSource;
import com.miritix.camera.android.testutil.StoreTestSupport;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The built-in seeding of a fresh install and the database converters.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDatabaseTest {
    /**
     * Application returned by TestDevice.prepare, used to open the database instance the
     * assertions read.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = TestDevice.prepare();
        // The wipe runs after prepare so it applies to the prepared device, and each test then
        // seeds from empty rather than from rows a previous test left.
        StoreTestSupport.freshInstall();
    }

    @Test
    public void freshInstallSeedsEveryTypeFromAssets() throws Exception {
        ResourceDatabase.insertInner();
        final ResourceInitManager init = ResourceInitManager.getInstance();
        // insertInner returns before seeding ends, so this poll passes only once every type keyed
        // in sTypedSDCardPath reports done; reading a DAO earlier could see a partly filled table.
        TestPhoto.waitFor(() -> {
            for (ResourceType type : InnerResourceUtils.sTypedSDCardPath.keySet()) {
                if (!init.getResourceInitState(type)) {
                    return false;
                }
            }
            return true;
        });
        ResourceDatabase db = ResourceDatabase.getDatabase(mApp);
        List<DbFilterBean> filters = db.getFilterDao().getAllListByOrder();
        assertEquals(8, filters.size());
        // The zip path is checked on disk as well as in the row, because seeding must both copy
        // the asset out and record where it went.
        assertTrue(new File(filters.get(0).getZipPath()).exists());
        assertEquals(10, db.getArStickerDao().getAllListByOrder().size());
        assertEquals(10, db.getTextDao().getAllListByOrder().size());
        assertTrue(new File(db.getTypefaceDao().getAllListByOrder().get(0).getTypefacePath()).exists());

        // a bundled sticker pack is a resource package the editor reads its stickers from
        List<DbStickerBean> stickers = db.getStickerDao().getStickersByType(ResourceType.NORMAL_STICKER);
        assertEquals(3, stickers.size());
        // The source is built from the first pack's row and must list three stickers, so the row's
        // recorded files are readable, not just counted.
        StickerSource source = StickerSource.create(stickers.get(0));
        assertNotNull(source);
        assertEquals(3, source.getStickerList().length);

        // each cutout category unzips into one row per template, with its cover and photo
        List<DbCutoutBean> cutouts = db.getCutoutDao().getAllListByOrder();
        assertEquals(8, cutouts.size());
        assertTrue(new File(cutouts.get(0).getIconPath()).exists());
        assertTrue(new File(cutouts.get(0).getOperationPhotoPath()).exists());
    }

    /** A first load that copies no sticker zip leaves the type for the next load to seed. */
    @Test
    public void arStickersAreSeededByTheLoadAfterAnEmptyOne() throws Exception {
        // a file where the AR sticker folder goes: no zip can be copied out of the assets
        File blocker = new File(InnerResourceUtils.AR_STICKER_ZIP_DIR_PATH);
        // mkdirs makes the parent so that createNewFile can succeed, and its true result shows
        // nothing stood at that path before.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        ArStickerInnerUtil.readArStickerBuildInAssetsBackground();
        // The type's init flag stays false after this empty load, so completion is detected
        // through the static sReadingBuiltInResources flag turning false instead.
        TestPhoto.waitFor(() -> !ReflectionHelpers.<Boolean>getStaticField(ArStickerInnerUtil.class, "sReadingBuiltInResources"));
        // Deleting the blocking file lets the second load create the folder and copy all ten zips.
        assertTrue(blocker.delete());

        ArStickerInnerUtil.readArStickerBuildInAssetsBackground();
        TestPhoto.waitFor(() -> ResourceInitManager.getInstance().getResourceInitState(ResourceType.AR_STICKER));
        assertEquals(10, ResourceDatabase.getDatabase(mApp).getArStickerDao().getAllListByOrder().size());
    }

    @Test
    public void convertersReadBackWhatTheyWrite() {
        String[] urls = {"http://127.0.0.1/a.png", "http://127.0.0.1/b.png"};
        assertArrayEquals(urls, MultiUrlConverter.fromType(MultiUrlConverter.toType(urls)));
        // An empty array reads back as null, not as an empty array, so code reading this column
        // must handle null.
        assertNull(MultiUrlConverter.fromType(MultiUrlConverter.toType(new String[0])));
        // Order is kept through the round trip: 4 then 7 come back as 4 then 7.
        assertArrayEquals(new int[]{4, 7}, StoreTypeConverter.fromType(StoreTypeConverter.toType(new int[]{4, 7})));
    }
}
