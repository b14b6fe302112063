/*
 * Room database that keeps the app's resource records (filters, stickers, AR stickers, store
 * types, live filters, typefaces, text templates, store items and cutouts) at schema version 6, in
 * a file under InnerResourceUtils.RESOURCE_DIR_PATH. getDatabase lazily builds a single shared
 * instance using double-checked locking. It registers five migrations that move an older file up
 * to version 6 one step at a time. Callers get DAOs from that instance. insertInner prepares the
 * resource directory and loads the bundled resources on a pool thread. onDestroy drops the cached
 * instance so that the next getDatabase builds a fresh one.
 */
package com.miritix.camera.android.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.util.Log;

import com.miritix.camera.android.database.arsticker.ArStickerDao;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.cutout.CutoutDao;
import com.miritix.camera.android.database.cutout.DbCutoutBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.filter.FilterDao;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.database.livefilter.LiveFilterDao;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.sticker.ResourceTypeConverter;
import com.miritix.camera.android.database.sticker.StickerDao;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.store.StoreDao;
import com.miritix.camera.android.database.text.DbTextBean;
import com.miritix.camera.android.database.text.DbTypefaceBean;
import com.miritix.camera.android.database.text.TextDao;
import com.miritix.camera.android.database.text.TypefaceDao;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.database.type.StoreTypeDao;
import com.miritix.camera.android.util.DirectoryUtil;
import com.miritix.camera.android.util.ThreadPoolUtils;

/**
 * @decs: 数据库
 */
@Database(entities = {DbFilterBean.class, DbStickerBean.class,
        DbArStickerBean.class, StoreTypeBean.class, DbLiveFilterBean.class,
        DbTypefaceBean.class, DbTextBean.class, DbStoreBean.class, DbCutoutBean.class}, version = 6)
@TypeConverters({ResourceTypeConverter.class, StoreTypeConverter.class, MultiUrlConverter.class})
public abstract class ResourceDatabase extends RoomDatabase {
    // A full path rather than a bare name, so Room creates the file inside the resource directory
    // and not in the app's default database folder. ResourceInitManager checks for this same path
    // to decide whether anything has been initialised.
    public static final String NAME = InnerResourceUtils.RESOURCE_DIR_PATH + "resource.db";
    // volatile is what makes the double-checked locking in getDatabase work: a thread that sees a
    // non-null value also sees a fully built database.
    private static volatile ResourceDatabase sInstance;

    // Room generates the implementations of these abstract accessors; each DAO works on the tables
    // of the entities listed in the annotation above.
    public abstract FilterDao getFilterDao();
    public abstract StickerDao getStickerDao();
    public abstract ArStickerDao getArStickerDao();
    public abstract StoreTypeDao getStoreTypeDao();
    public abstract LiveFilterDao getLiveFilterDao();
    public abstract TextDao getTextDao();
    public abstract TypefaceDao getTypefaceDao();
    public abstract StoreDao getStoreDao();
    public abstract CutoutDao getCutoutDao();

    // Every statement in a migration has to match exactly the schema Room derives from the entity
    // classes, because Room checks the tables after migrating and fails to open on any mismatch.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 新增table
            database.execSQL("CREATE TABLE IF NOT EXISTS `tb_live_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `res_type` INTEGER, `order_index` INTEGER NOT NULL, `zipPath` TEXT, `isNew` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `download_url` TEXT, `is_download` INTEGER NOT NULL)");
            // A unique index allows at most one row per packageName, but SQLite does not treat
            // NULLs as equal, so several rows with a NULL packageName can still coexist.
            database.execSQL("CREATE UNIQUE INDEX `index_tb_live_filter_packageName` ON `tb_live_filter` (`packageName`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `tb_typeface` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `typeface_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX `index_tb_typeface_package_name` ON `tb_typeface` (`package_name`)");

            database.execSQL("CREATE TABLE IF NOT EXISTS `tb_text_templet` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `zip_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL, `typeface_base_path` TEXT)");
            database.execSQL("CREATE UNIQUE INDEX `index_tb_text_templet_package_name` ON `tb_text_templet` (`package_name`)");

            // Added as a nullable column with no default, so existing AR sticker rows read it as
            // NULL.
            database.execSQL("ALTER TABLE tb_arsticker " + " ADD COLUMN icon_background_path TEXT");
        }
    };

    // 升級2 3
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.d("MIGRATION", "MIGRATION_2_3 " + Thread.currentThread());
            // SQLite rejects adding a NOT NULL column that has no default, so DEFAULT 0 is
            // required; existing rows then read need_pay as 0.
            database.execSQL("ALTER TABLE tb_filter " + " ADD COLUMN need_pay INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE tb_sticker " + " ADD COLUMN need_pay INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE tb_arsticker " + " ADD COLUMN need_pay INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE tb_live_filter " + " ADD COLUMN need_pay INTEGER NOT NULL DEFAULT 0");
        }
    };

    // 升級3 4
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // store_type holds the pipe-delimited text produced by StoreTypeConverter, for example
            // "|2|5|" for the types {2, 5}.
            database.execSQL("CREATE TABLE IF NOT EXISTS `tb_store` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `package_name` TEXT, `origin_url` TEXT, `effect_url` TEXT, `preview_url` TEXT, `banner_url` TEXT, `download_file_url` TEXT, `tab_icon_url` TEXT, `zip_path` TEXT, `sticker_images` TEXT, `size` REAL NOT NULL, `is_banner` INTEGER NOT NULL, `is_hot` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `install` INTEGER NOT NULL, `type` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL, `res_type` INTEGER, `store_type` TEXT, `order_index` INTEGER NOT NULL, `page_index` INTEGER NOT NULL)");
            // Unlike the indexes on the other resource tables, this one is not unique, so several
            // store rows may share a package_name.
            database.execSQL("CREATE  INDEX `index_tb_store_package_name` ON `tb_store` (`package_name`)");
        }
    };

    //升级4 5
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The SQL is split across concatenated literals; the uneven spacing and commas inside
            // it do not matter to SQLite.
            database.execSQL("CREATE TABLE IF NOT EXISTS `tb_cutout` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `package_name` TEXT," +
                    "`zip_path` TEXT,`icon_path` TEXT, `download_url` TEXT, `operation_photo_path` TEXT," +
                    "`is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL," +
                    "`type` INTEGER NOT NULL,`store_type` TEXT , `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL,`need_pay` INTEGER NOT NULL," +
                    " `res_type` INTEGER, `order_index` INTEGER NOT NULL, `page_index` INTEGER NOT NULL)");
            database.execSQL("CREATE UNIQUE INDEX `index_tb_cutout_package_name` ON `tb_cutout` (`package_name`)");
        }
    };

    // 升級5 6
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nullable TEXT with no default, so rows that already exist get NULL for
            // watch_video_time.
            database.execSQL("ALTER TABLE tb_filter " + " ADD COLUMN watch_video_time TEXT ");
            database.execSQL("ALTER TABLE tb_sticker " + " ADD COLUMN watch_video_time TEXT ");
            database.execSQL("ALTER TABLE tb_arsticker " + " ADD COLUMN watch_video_time TEXT");
        }
    };


    // The application context is used so the singleton holds no reference to an Activity.
    // allowMainThreadQueries lets DAO calls run on the UI thread. Room opens the file lazily on
    // the first query and applies migrations in sequence at that point; a version-3 file, for
    // example, runs 3_4, 4_5 and then 5_6. No destructive fallback is configured, so a stored
    // version with no migration path to 6 makes opening fail.
    public static ResourceDatabase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (ResourceDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(
                            context.getApplicationContext(), ResourceDatabase.class, NAME).allowMainThreadQueries()
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
                            .build();
                }
            }
        }
        return sInstance;
    }

    // Clears only the cached reference; the next getDatabase call builds a new instance.
    public static void onDestroy() {
        sInstance = null;
    }


    // Returns at once; the directory setup and readInner run later on a ThreadPoolUtils thread, in
    // that order.
    public static void insertInner() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DirectoryUtil.makeNomediaDirForPath(InnerResourceUtils.RESOURCE_DIR_PATH);//防止相册里面展示出来
                InnerResourceUtils.readInner();
            }
        });
    }
}
