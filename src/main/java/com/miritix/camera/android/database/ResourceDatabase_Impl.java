/*
 * Defines a Room-backed SQLite store for nine resource tables: filters, stickers, AR stickers,
 * store types, live filters, typefaces, text templates, store items and cutouts. createOpenHelper
 * hands Room an open-helper callback that creates, drops and checks the schema. RoomOpenHelper
 * uses that callback on first creation, on upgrade, and on every open, and the hash written into
 * room_master_table must match the one passed alongside the callback. Every table name appears in
 * five places: table creation, dropping, validation, the invalidation tracker and clearAllTables.
 * A schema change has to be made in all of them. DAO getters create their implementation objects
 * lazily and cache one instance per database object.
 */
package com.miritix.camera.android.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.miritix.camera.android.database.arsticker.ArStickerDao;
import com.miritix.camera.android.database.arsticker.ArStickerDao_Impl;
import com.miritix.camera.android.database.cutout.CutoutDao;
import com.miritix.camera.android.database.cutout.CutoutDao_Impl;
import com.miritix.camera.android.database.filter.FilterDao;
import com.miritix.camera.android.database.filter.FilterDao_Impl;
import com.miritix.camera.android.database.livefilter.LiveFilterDao;
import com.miritix.camera.android.database.livefilter.LiveFilterDao_Impl;
import com.miritix.camera.android.database.sticker.StickerDao;
import com.miritix.camera.android.database.sticker.StickerDao_Impl;
import com.miritix.camera.android.database.store.StoreDao;
import com.miritix.camera.android.database.store.StoreDao_Impl;
import com.miritix.camera.android.database.text.TextDao;
import com.miritix.camera.android.database.text.TextDao_Impl;
import com.miritix.camera.android.database.text.TypefaceDao;
import com.miritix.camera.android.database.text.TypefaceDao_Impl;
import com.miritix.camera.android.database.type.StoreTypeDao;
import com.miritix.camera.android.database.type.StoreTypeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database behind the abstract ResourceDatabase. Each DAO it returns is built with this
 * instance, so all DAOs share one open helper, one transaction state and one invalidation tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class ResourceDatabase_Impl extends ResourceDatabase {
  // Holds the filter DAO once it has been created. This field and the eight below it start null
  // and are filled by their getters on first use. They are volatile so that a thread which reads a
  // non-null value without taking the lock sees the object as the constructing thread left it.
  private volatile FilterDao _filterDao;

  private volatile StickerDao _stickerDao;

  private volatile ArStickerDao _arStickerDao;

  private volatile StoreTypeDao _storeTypeDao;

  private volatile LiveFilterDao _liveFilterDao;

  private volatile TextDao _textDao;

  private volatile TypefaceDao _typefaceDao;

  private volatile StoreDao _storeDao;

  // Last of the nine cached DAO fields. Each field belongs to exactly one getter at the end of the
  // class, and nothing else writes to it.
  private volatile CutoutDao _cutoutDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 passed to the Delegate is the schema version. When the file on disk has a different
    // version, Room runs the configured migrations and then validateMigration below. Changing any
    // table here without raising this number and supplying a migration leaves old installs with a
    // mismatched schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullable columns (TEXT, and res_type, which is nullable in all nine tables) can store
        // NULL. Columns marked NOT NULL reject a NULL insert with a constraint error. The _id
        // column is an AUTOINCREMENT key, so SQLite never reuses an id, even after rows are
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `res_type` INTEGER, `order_index` INTEGER NOT NULL, `zipPath` TEXT, `isNew` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `download_url` TEXT, `is_download` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL, `watch_video_time` TEXT)");
        // The unique index makes a second row with an existing packageName fail to insert unless
        // the DAO resolves the conflict. SQLite treats NULLs in a unique index as distinct, so
        // several rows with a NULL packageName can coexist.
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_filter_packageName` ON `tb_filter` (`packageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_sticker` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `zip_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL, `watch_video_time` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_sticker_package_name` ON `tb_sticker` (`package_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_arsticker` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `store_type` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `bundle_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL, `icon_path` TEXT, `icon_background_path` TEXT, `need_pay` INTEGER NOT NULL, `watch_video_time` TEXT)");
        // Unlike the other resource tables, AR stickers are kept unique by name, not by
        // package_name. Two AR stickers may share a package_name but not a name.
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_arsticker_name` ON `tb_arsticker` (`name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_store_type` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `type_name` TEXT, `res_type` INTEGER, `logo_url` TEXT, `order_index` INTEGER NOT NULL)");
        // The uniqueness covers the pair of columns. For example, rows (server_id 3, res_type 1)
        // and (3, 2) can both exist, but a second (3, 1) conflicts. Because res_type is nullable
        // and NULLs are distinct, two rows (3, NULL) are both accepted.
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_store_type_server_id_res_type` ON `tb_store_type` (`server_id`, `res_type`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_live_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `res_type` INTEGER, `order_index` INTEGER NOT NULL, `zipPath` TEXT, `isNew` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `download_url` TEXT, `is_download` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_live_filter_packageName` ON `tb_live_filter` (`packageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_typeface` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `typeface_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_typeface_package_name` ON `tb_typeface` (`package_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_text_templet` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `zip_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL, `typeface_base_path` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_text_templet_package_name` ON `tb_text_templet` (`package_name`)");
        // Store rows carry remote URLs, a REAL size and the paging fields order_index and
        // page_index. Those two are NOT NULL, so every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_store` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `package_name` TEXT, `origin_url` TEXT, `effect_url` TEXT, `preview_url` TEXT, `banner_url` TEXT, `download_file_url` TEXT, `tab_icon_url` TEXT, `zip_path` TEXT, `sticker_images` TEXT, `size` REAL NOT NULL, `is_banner` INTEGER NOT NULL, `is_hot` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `install` INTEGER NOT NULL, `type` INTEGER NOT NULL, `lock` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL, `res_type` INTEGER, `store_type` TEXT, `order_index` INTEGER NOT NULL, `page_index` INTEGER NOT NULL)");
        // This index is the only non-unique one. tb_store may hold several rows with the same
        // package_name, so lookups by package_name here can return more than one row.
        _db.execSQL("CREATE  INDEX `index_tb_store_package_name` ON `tb_store` (`package_name`)");
        // Cutout rows combine the download and lock columns shared with stickers with icon and
        // photo paths, plus store_type and page_index, which also appear in tb_store.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_cutout` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `name` TEXT, `res_type` INTEGER, `type` INTEGER NOT NULL, `order_index` INTEGER NOT NULL, `zip_path` TEXT, `download_url` TEXT, `is_vip_resource` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `lock_status` INTEGER NOT NULL, `is_download` INTEGER NOT NULL, `need_pay` INTEGER NOT NULL, `icon_path` TEXT, `operation_photo_path` TEXT, `store_type` TEXT, `page_index` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_tb_cutout_package_name` ON `tb_cutout` (`package_name`)");
        // Room keeps its own bookkeeping table next to the app tables. The dropAllTables and
        // clearAllTables calls below never touch it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash in the single row with id 42. INSERT OR REPLACE keeps that row
        // unique on repeated runs. The value must equal the first hash string given to
        // RoomOpenHelper with this delegate; otherwise Room treats the file as having an unknown
        // schema when it opens it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"25d6d244161f9332135dee3bfbfafe5b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the nine app tables and nothing else. Their indexes go with them, because SQLite
        // removes a table's indexes when the table is dropped. Room's destructive fallback then
        // calls createAllTables, so the two lists must name the same tables.
        _db.execSQL("DROP TABLE IF EXISTS `tb_filter`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_arsticker`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_store_type`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_live_filter`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_typeface`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_text_templet`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_store`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_cutout`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file, so registered callbacks can already
        // insert seed rows into the nine tables. mCallbacks may be null when no callbacks were
        // added to the builder, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before anything else here, since the invalidation tracker and user
        // callbacks reach the database through this object.
        mDatabase = _db;
        // Prepares change tracking on the freshly opened connection before any user callback runs.
        // Writes made in onOpen callbacks are therefore already observed by the tracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected description of each table and compares it with what is on disk
        // after a migration. The HashMap capacity equals the column count: 13 here, matching the
        // 13 columns of tb_filter in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTbFilter = new HashMap<String, TableInfo.Column>(13);
        // Arguments are column name, declared type, not-null flag and primary-key position. _id is
        // position 1 and every other column is 0. A column that is NOT NULL in createAllTables
        // must be true here, or validation fails on upgraded databases.
        _columnsTbFilter.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbFilter.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsTbFilter.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbFilter.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbFilter.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbFilter.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbFilter.put("zipPath", new TableInfo.Column("zipPath", "TEXT", false, 0));
        _columnsTbFilter.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0));
        _columnsTbFilter.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsTbFilter.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbFilter.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbFilter.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        _columnsTbFilter.put("watch_video_time", new TableInfo.Column("watch_video_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFilter = new HashSet<TableInfo.Index>(1);
        // The index entry must repeat the exact name, the unique flag and the column list used in
        // createAllTables. Renaming the index in one place only makes validation fail.
        _indicesTbFilter.add(new TableInfo.Index("index_tb_filter_packageName", true, Arrays.asList("packageName")));
        final TableInfo _infoTbFilter = new TableInfo("tb_filter", _columnsTbFilter, _foreignKeysTbFilter, _indicesTbFilter);
        // TableInfo.read queries SQLite's metadata for the table as it exists now. If a migration
        // forgot to create the table, this description has no columns and the comparison below
        // fails.
        final TableInfo _existingTbFilter = TableInfo.read(_db, "tb_filter");
        if (! _infoTbFilter.equals(_existingTbFilter)) {
          // The first mismatching table aborts the open with this exception, and tables after it
          // are not checked. The message prints both descriptions, so a diff between Expected and
          // Found shows which column or index the migration got wrong.
          throw new IllegalStateException("Migration didn't properly handle tb_filter(com.miritix.camera.android.database.filter.DbFilterBean).\n"
                  + " Expected:\n" + _infoTbFilter + "\n"
                  + " Found:\n" + _existingTbFilter);
        }
        // Same check for tb_sticker: 14 columns, and a unique index on package_name rather than
        // the camel-case packageName used by tb_filter.
        final HashMap<String, TableInfo.Column> _columnsTbSticker = new HashMap<String, TableInfo.Column>(14);
        _columnsTbSticker.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbSticker.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsTbSticker.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbSticker.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbSticker.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbSticker.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbSticker.put("zip_path", new TableInfo.Column("zip_path", "TEXT", false, 0));
        _columnsTbSticker.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbSticker.put("is_vip_resource", new TableInfo.Column("is_vip_resource", "INTEGER", true, 0));
        _columnsTbSticker.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTbSticker.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0));
        _columnsTbSticker.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbSticker.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        _columnsTbSticker.put("watch_video_time", new TableInfo.Column("watch_video_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSticker = new HashSet<TableInfo.Index>(1);
        _indicesTbSticker.add(new TableInfo.Index("index_tb_sticker_package_name", true, Arrays.asList("package_name")));
        final TableInfo _infoTbSticker = new TableInfo("tb_sticker", _columnsTbSticker, _foreignKeysTbSticker, _indicesTbSticker);
        final TableInfo _existingTbSticker = TableInfo.read(_db, "tb_sticker");
        if (! _infoTbSticker.equals(_existingTbSticker)) {
          throw new IllegalStateException("Migration didn't properly handle tb_sticker(com.miritix.camera.android.database.sticker.DbStickerBean).\n"
                  + " Expected:\n" + _infoTbSticker + "\n"
                  + " Found:\n" + _existingTbSticker);
        }
        // tb_arsticker is checked with 17 columns. Its expected index is on name, matching the
        // index created earlier for this table.
        final HashMap<String, TableInfo.Column> _columnsTbArsticker = new HashMap<String, TableInfo.Column>(17);
        _columnsTbArsticker.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbArsticker.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsTbArsticker.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbArsticker.put("store_type", new TableInfo.Column("store_type", "TEXT", false, 0));
        _columnsTbArsticker.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbArsticker.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbArsticker.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbArsticker.put("bundle_path", new TableInfo.Column("bundle_path", "TEXT", false, 0));
        _columnsTbArsticker.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbArsticker.put("is_vip_resource", new TableInfo.Column("is_vip_resource", "INTEGER", true, 0));
        _columnsTbArsticker.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTbArsticker.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0));
        _columnsTbArsticker.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbArsticker.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        _columnsTbArsticker.put("icon_background_path", new TableInfo.Column("icon_background_path", "TEXT", false, 0));
        _columnsTbArsticker.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        _columnsTbArsticker.put("watch_video_time", new TableInfo.Column("watch_video_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbArsticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbArsticker = new HashSet<TableInfo.Index>(1);
        _indicesTbArsticker.add(new TableInfo.Index("index_tb_arsticker_name", true, Arrays.asList("name")));
        final TableInfo _infoTbArsticker = new TableInfo("tb_arsticker", _columnsTbArsticker, _foreignKeysTbArsticker, _indicesTbArsticker);
        final TableInfo _existingTbArsticker = TableInfo.read(_db, "tb_arsticker");
        if (! _infoTbArsticker.equals(_existingTbArsticker)) {
          throw new IllegalStateException("Migration didn't properly handle tb_arsticker(com.miritix.camera.android.database.arsticker.DbArStickerBean).\n"
                  + " Expected:\n" + _infoTbArsticker + "\n"
                  + " Found:\n" + _existingTbArsticker);
        }
        // tb_store_type has only 6 columns. server_id is NOT NULL, so a migration that adds it as
        // nullable does not match.
        final HashMap<String, TableInfo.Column> _columnsTbStoreType = new HashMap<String, TableInfo.Column>(6);
        _columnsTbStoreType.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbStoreType.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsTbStoreType.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0));
        _columnsTbStoreType.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbStoreType.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0));
        _columnsTbStoreType.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbStoreType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbStoreType = new HashSet<TableInfo.Index>(1);
        // The column order in Arrays.asList matters: it must be server_id then res_type, as in the
        // CREATE UNIQUE INDEX statement.
        _indicesTbStoreType.add(new TableInfo.Index("index_tb_store_type_server_id_res_type", true, Arrays.asList("server_id", "res_type")));
        final TableInfo _infoTbStoreType = new TableInfo("tb_store_type", _columnsTbStoreType, _foreignKeysTbStoreType, _indicesTbStoreType);
        final TableInfo _existingTbStoreType = TableInfo.read(_db, "tb_store_type");
        if (! _infoTbStoreType.equals(_existingTbStoreType)) {
          throw new IllegalStateException("Migration didn't properly handle tb_store_type(com.miritix.camera.android.database.type.StoreTypeBean).\n"
                  + " Expected:\n" + _infoTbStoreType + "\n"
                  + " Found:\n" + _existingTbStoreType);
        }
        // tb_live_filter mirrors tb_filter's 13 columns minus watch_video_time, giving 12. Adding
        // that column here without adding it to createAllTables and the migration breaks
        // validation.
        final HashMap<String, TableInfo.Column> _columnsTbLiveFilter = new HashMap<String, TableInfo.Column>(12);
        _columnsTbLiveFilter.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbLiveFilter.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsTbLiveFilter.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbLiveFilter.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbLiveFilter.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("zipPath", new TableInfo.Column("zipPath", "TEXT", false, 0));
        _columnsTbLiveFilter.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbLiveFilter.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbLiveFilter.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbLiveFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbLiveFilter = new HashSet<TableInfo.Index>(1);
        _indicesTbLiveFilter.add(new TableInfo.Index("index_tb_live_filter_packageName", true, Arrays.asList("packageName")));
        final TableInfo _infoTbLiveFilter = new TableInfo("tb_live_filter", _columnsTbLiveFilter, _foreignKeysTbLiveFilter, _indicesTbLiveFilter);
        final TableInfo _existingTbLiveFilter = TableInfo.read(_db, "tb_live_filter");
        if (! _infoTbLiveFilter.equals(_existingTbLiveFilter)) {
          throw new IllegalStateException("Migration didn't properly handle tb_live_filter(com.miritix.camera.android.database.livefilter.DbLiveFilterBean).\n"
                  + " Expected:\n" + _infoTbLiveFilter + "\n"
                  + " Found:\n" + _existingTbLiveFilter);
        }
        // tb_typeface has 12 columns and, unlike most tables, no need_pay column. Its file
        // location is kept in typeface_path rather than zip_path.
        final HashMap<String, TableInfo.Column> _columnsTbTypeface = new HashMap<String, TableInfo.Column>(12);
        _columnsTbTypeface.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbTypeface.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsTbTypeface.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbTypeface.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbTypeface.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbTypeface.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbTypeface.put("typeface_path", new TableInfo.Column("typeface_path", "TEXT", false, 0));
        _columnsTbTypeface.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbTypeface.put("is_vip_resource", new TableInfo.Column("is_vip_resource", "INTEGER", true, 0));
        _columnsTbTypeface.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTbTypeface.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0));
        _columnsTbTypeface.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTypeface = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTypeface = new HashSet<TableInfo.Index>(1);
        _indicesTbTypeface.add(new TableInfo.Index("index_tb_typeface_package_name", true, Arrays.asList("package_name")));
        final TableInfo _infoTbTypeface = new TableInfo("tb_typeface", _columnsTbTypeface, _foreignKeysTbTypeface, _indicesTbTypeface);
        final TableInfo _existingTbTypeface = TableInfo.read(_db, "tb_typeface");
        if (! _infoTbTypeface.equals(_existingTbTypeface)) {
          throw new IllegalStateException("Migration didn't properly handle tb_typeface(com.miritix.camera.android.database.text.DbTypefaceBean).\n"
                  + " Expected:\n" + _infoTbTypeface + "\n"
                  + " Found:\n" + _existingTbTypeface);
        }
        // tb_text_templet has the sticker-style columns without need_pay or watch_video_time, plus
        // typeface_base_path, for 13 in total.
        final HashMap<String, TableInfo.Column> _columnsTbTextTemplet = new HashMap<String, TableInfo.Column>(13);
        _columnsTbTextTemplet.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbTextTemplet.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsTbTextTemplet.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbTextTemplet.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbTextTemplet.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbTextTemplet.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbTextTemplet.put("zip_path", new TableInfo.Column("zip_path", "TEXT", false, 0));
        _columnsTbTextTemplet.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbTextTemplet.put("is_vip_resource", new TableInfo.Column("is_vip_resource", "INTEGER", true, 0));
        _columnsTbTextTemplet.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTbTextTemplet.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0));
        _columnsTbTextTemplet.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbTextTemplet.put("typeface_base_path", new TableInfo.Column("typeface_base_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTextTemplet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTextTemplet = new HashSet<TableInfo.Index>(1);
        _indicesTbTextTemplet.add(new TableInfo.Index("index_tb_text_templet_package_name", true, Arrays.asList("package_name")));
        final TableInfo _infoTbTextTemplet = new TableInfo("tb_text_templet", _columnsTbTextTemplet, _foreignKeysTbTextTemplet, _indicesTbTextTemplet);
        final TableInfo _existingTbTextTemplet = TableInfo.read(_db, "tb_text_templet");
        if (! _infoTbTextTemplet.equals(_existingTbTextTemplet)) {
          throw new IllegalStateException("Migration didn't properly handle tb_text_templet(com.miritix.camera.android.database.text.DbTextBean).\n"
                  + " Expected:\n" + _infoTbTextTemplet + "\n"
                  + " Found:\n" + _existingTbTextTemplet);
        }
        // tb_store is the widest table at 23 columns. size is the only REAL column in the schema
        // and is declared not null.
        final HashMap<String, TableInfo.Column> _columnsTbStore = new HashMap<String, TableInfo.Column>(23);
        _columnsTbStore.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbStore.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbStore.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsTbStore.put("origin_url", new TableInfo.Column("origin_url", "TEXT", false, 0));
        _columnsTbStore.put("effect_url", new TableInfo.Column("effect_url", "TEXT", false, 0));
        _columnsTbStore.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0));
        _columnsTbStore.put("banner_url", new TableInfo.Column("banner_url", "TEXT", false, 0));
        _columnsTbStore.put("download_file_url", new TableInfo.Column("download_file_url", "TEXT", false, 0));
        _columnsTbStore.put("tab_icon_url", new TableInfo.Column("tab_icon_url", "TEXT", false, 0));
        _columnsTbStore.put("zip_path", new TableInfo.Column("zip_path", "TEXT", false, 0));
        _columnsTbStore.put("sticker_images", new TableInfo.Column("sticker_images", "TEXT", false, 0));
        _columnsTbStore.put("size", new TableInfo.Column("size", "REAL", true, 0));
        _columnsTbStore.put("is_banner", new TableInfo.Column("is_banner", "INTEGER", true, 0));
        _columnsTbStore.put("is_hot", new TableInfo.Column("is_hot", "INTEGER", true, 0));
        _columnsTbStore.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTbStore.put("install", new TableInfo.Column("install", "INTEGER", true, 0));
        _columnsTbStore.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbStore.put("lock", new TableInfo.Column("lock", "INTEGER", true, 0));
        _columnsTbStore.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        _columnsTbStore.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbStore.put("store_type", new TableInfo.Column("store_type", "TEXT", false, 0));
        _columnsTbStore.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbStore.put("page_index", new TableInfo.Column("page_index", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbStore = new HashSet<TableInfo.Index>(1);
        // The false here matches the plain CREATE INDEX for tb_store. Creating the index as UNIQUE
        // in a migration would fail this comparison.
        _indicesTbStore.add(new TableInfo.Index("index_tb_store_package_name", false, Arrays.asList("package_name")));
        final TableInfo _infoTbStore = new TableInfo("tb_store", _columnsTbStore, _foreignKeysTbStore, _indicesTbStore);
        final TableInfo _existingTbStore = TableInfo.read(_db, "tb_store");
        if (! _infoTbStore.equals(_existingTbStore)) {
          throw new IllegalStateException("Migration didn't properly handle tb_store(com.miritix.camera.android.database.store.DbStoreBean).\n"
                  + " Expected:\n" + _infoTbStore + "\n"
                  + " Found:\n" + _existingTbStore);
        }
        // tb_cutout is checked with 17 columns, ending with the NOT NULL page_index shared with
        // tb_store.
        final HashMap<String, TableInfo.Column> _columnsTbCutout = new HashMap<String, TableInfo.Column>(17);
        _columnsTbCutout.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbCutout.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
        _columnsTbCutout.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbCutout.put("res_type", new TableInfo.Column("res_type", "INTEGER", false, 0));
        _columnsTbCutout.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbCutout.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0));
        _columnsTbCutout.put("zip_path", new TableInfo.Column("zip_path", "TEXT", false, 0));
        _columnsTbCutout.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columnsTbCutout.put("is_vip_resource", new TableInfo.Column("is_vip_resource", "INTEGER", true, 0));
        _columnsTbCutout.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTbCutout.put("lock_status", new TableInfo.Column("lock_status", "INTEGER", true, 0));
        _columnsTbCutout.put("is_download", new TableInfo.Column("is_download", "INTEGER", true, 0));
        _columnsTbCutout.put("need_pay", new TableInfo.Column("need_pay", "INTEGER", true, 0));
        _columnsTbCutout.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0));
        _columnsTbCutout.put("operation_photo_path", new TableInfo.Column("operation_photo_path", "TEXT", false, 0));
        _columnsTbCutout.put("store_type", new TableInfo.Column("store_type", "TEXT", false, 0));
        _columnsTbCutout.put("page_index", new TableInfo.Column("page_index", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCutout = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCutout = new HashSet<TableInfo.Index>(1);
        _indicesTbCutout.add(new TableInfo.Index("index_tb_cutout_package_name", true, Arrays.asList("package_name")));
        final TableInfo _infoTbCutout = new TableInfo("tb_cutout", _columnsTbCutout, _foreignKeysTbCutout, _indicesTbCutout);
        final TableInfo _existingTbCutout = TableInfo.read(_db, "tb_cutout");
        // tb_cutout is the last table checked, so reaching the end of this method means all nine
        // tables matched.
        if (! _infoTbCutout.equals(_existingTbCutout)) {
          throw new IllegalStateException("Migration didn't properly handle tb_cutout(com.miritix.camera.android.database.cutout.DbCutoutBean).\n"
                  + " Expected:\n" + _infoTbCutout + "\n"
                  + " Found:\n" + _existingTbCutout);
        }
      }
    }, "25d6d244161f9332135dee3bfbfafe5b", "e62ea7ca0545f35776f5a89a08b50017");
    // A null configuration.name gives an in-memory database in the SupportSQLiteOpenHelper API; a
    // non-null name opens or creates that file in the context's database directory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the Room builder decides the concrete helper. This class only supplies
    // the configuration and the schema callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are told about writes only to tables listed here. A new table added to
    // createAllTables but not to this list never triggers change notifications.
    return new InvalidationTracker(this, "tb_filter","tb_sticker","tb_arsticker","tb_store_type","tb_live_filter","tb_typeface","tb_text_templet","tb_store","tb_cutout");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can take noticeable time.
    super.assertNotMainThread();
    // Opening the writable database here may itself run onCreate, migrations and onOpen if this is
    // the first access.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction, so either every table is emptied or, if any
      // statement throws, none of the deletes is committed.
      super.beginTransaction();
      // DELETE does not reset AUTOINCREMENT counters. If tb_filter held ids 1 to 5, the next
      // inserted filter still gets id 6.
      _db.execSQL("DELETE FROM `tb_filter`");
      _db.execSQL("DELETE FROM `tb_sticker`");
      _db.execSQL("DELETE FROM `tb_arsticker`");
      _db.execSQL("DELETE FROM `tb_store_type`");
      _db.execSQL("DELETE FROM `tb_live_filter`");
      _db.execSQL("DELETE FROM `tb_typeface`");
      _db.execSQL("DELETE FROM `tb_text_templet`");
      _db.execSQL("DELETE FROM `tb_store`");
      _db.execSQL("DELETE FROM `tb_cutout`");
      // Marks the transaction for commit. It is reached only if all nine statements succeed;
      // otherwise endTransaction rolls back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so the transaction begun above is always
      // closed.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file so the VACUUM below
      // works on current data. The returned cursor is closed at once because its rows are not
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped clearAllTables in an
      // outer transaction, the file is left unvacuumed instead of throwing.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that the space freed by the deletes is returned to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FilterDao getFilterDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock, thanks to the
    // volatile read of the field.
    if (_filterDao != null) {
      return _filterDao;
    } else {
      // Locks on this database object. The null check is repeated inside because another thread
      // may have created the DAO between the first check and acquiring the lock. Without it, two
      // DAO instances could be built.
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

  @Override
  public StickerDao getStickerDao() {
    // Same lazy, double-checked creation as getFilterDao. Every caller receives the one
    // StickerDao_Impl bound to this database.
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  @Override
  public ArStickerDao getArStickerDao() {
    // One ArStickerDao_Impl per database instance, created on the first call and returned
    // unchanged afterwards.
    if (_arStickerDao != null) {
      return _arStickerDao;
    } else {
      synchronized(this) {
        if(_arStickerDao == null) {
          _arStickerDao = new ArStickerDao_Impl(this);
        }
        return _arStickerDao;
      }
    }
  }

  @Override
  public StoreTypeDao getStoreTypeDao() {
    // The cached StoreTypeDao is reused across threads. Creation happens under the database lock
    // at most once per instance.
    if (_storeTypeDao != null) {
      return _storeTypeDao;
    } else {
      synchronized(this) {
        if(_storeTypeDao == null) {
          _storeTypeDao = new StoreTypeDao_Impl(this);
        }
        return _storeTypeDao;
      }
    }
  }

  @Override
  public LiveFilterDao getLiveFilterDao() {
    // The live-filter DAO follows the same pattern. It is built with this database so its queries
    // use the shared helper and tracker.
    if (_liveFilterDao != null) {
      return _liveFilterDao;
    } else {
      synchronized(this) {
        if(_liveFilterDao == null) {
          _liveFilterDao = new LiveFilterDao_Impl(this);
        }
        return _liveFilterDao;
      }
    }
  }

  @Override
  public TextDao getTextDao() {
    // The text DAO is created on first request and kept in the volatile field for lock-free reads
    // afterwards.
    if (_textDao != null) {
      return _textDao;
    } else {
      synchronized(this) {
        if(_textDao == null) {
          _textDao = new TextDao_Impl(this);
        }
        return _textDao;
      }
    }
  }

  @Override
  public TypefaceDao getTypefaceDao() {
    // The typeface DAO has its own field, separate from the text DAO, even though both types come
    // from the same package.
    if (_typefaceDao != null) {
      return _typefaceDao;
    } else {
      synchronized(this) {
        if(_typefaceDao == null) {
          _typefaceDao = new TypefaceDao_Impl(this);
        }
        return _typefaceDao;
      }
    }
  }

  @Override
  public StoreDao getStoreDao() {
    // The StoreDao is created once. Later calls return the cached instance without synchronizing.
    if (_storeDao != null) {
      return _storeDao;
    } else {
      synchronized(this) {
        if(_storeDao == null) {
          _storeDao = new StoreDao_Impl(this);
        }
        return _storeDao;
      }
    }
  }

  @Override
  public CutoutDao getCutoutDao() {
    // The last lazily created DAO. The lock is this database object, the same one the other
    // getters use, so only one DAO is being constructed at a time.
    if (_cutoutDao != null) {
      return _cutoutDao;
    } else {
      synchronized(this) {
        if(_cutoutDao == null) {
          _cutoutDao = new CutoutDao_Impl(this);
        }
        return _cutoutDao;
      }
    }
  }
}
