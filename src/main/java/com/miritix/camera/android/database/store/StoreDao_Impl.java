/*
 * Stores DbStoreBean rows in the tb_store table of a RoomDatabase and reads them back. The
 * constructor builds each write helper once against the shared db. Entity adapters bind all 23
 * columns for insert and update, or only _id for delete. Shared statements delete rows or mark
 * them installed by package_name, or delete rows by res_type. Each write method opens a
 * transaction, runs one helper, marks the transaction successful and ends it in finally, so a
 * throw rolls the whole call back. The read methods bind arguments, walk a Cursor and rebuild each
 * row through the same converters used when writing.
 */
package com.miritix.camera.android.database.store;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.miritix.camera.android.database.MultiUrlConverter;
import com.miritix.camera.android.database.StoreTypeConverter;
import com.miritix.camera.android.database.sticker.ResourceTypeConverter;
import com.miritix.camera.android.edit.base.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StoreDao on one RoomDatabase, with tb_store column names spelled out in every SQL
 * string, bind index and cursor lookup. A column rename or addition has to be repeated in each of
 * those places.
 */
public class StoreDao_Impl implements StoreDao {
    /**
     * Owns the connection and the transactions; every method goes through it, and each helper
     * below is created against it.
     */
    private final RoomDatabase db;

    /**
     * Binds a whole DbStoreBean into the INSERT OR REPLACE statement; the three insert overloads
     * all go through it.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes by primary key only; no other field of the bean it is given is read.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites every column of the row whose _id equals the bean's id; the three update overloads
     * all go through it.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reusable statement that removes all rows with a given package_name; each call takes it with
     * acquire and hands it back with release.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * Reusable statement that removes all rows whose res_type equals a converted ResourceType.
     */
    private final SharedSQLiteStatement deleteByResourceTypeStatement;

    /**
     * Reusable statement that sets install to 1 on rows with a given package_name, without loading
     * them as beans.
     */
    private final SharedSQLiteStatement updateToInstallStatement;

    /**
     * Only sets up the seven write helpers; no SQL runs until a DAO method is called. In each
     * helper, the column order in createQuery must match the order in which bind fills the
     * placeholders.
     */
    public StoreDao_Impl(final RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<DbStoreBean>(db) {
            @Override
            public String createQuery() {
                // The 23 listed columns pair one to one with bind indices 1 to 23 below. nullif(?,
                // 0) turns an id of 0 into NULL: a new bean with id 0 gets a NULL _id, which
                // SQLite replaces with a fresh rowid if _id is an integer primary key. A nonzero
                // id such as 42 is kept, and OR REPLACE then removes any row that conflicts with
                // it, such as an existing row with _id 42, before inserting.
                return "INSERT OR REPLACE INTO `tb_store`(`_id`,`name`,`package_name`,`origin_url`,`effect_url`,`preview_url`,`banner_url`,`download_file_url`,`tab_icon_url`,`zip_path`,`sticker_images`,`size`,`is_banner`,`is_hot`,`is_new`,`install`,`type`,`lock`,`need_pay`,`res_type`,`store_type`,`order_index`,`page_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbStoreBean value) {
                // The id is bound as it is; the nullif in the SQL decides whether 0 means a new
                // row.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPackageName());
                }
                if (value.getOriginUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOriginUrl());
                }
                if (value.getEffectUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEffectUrl());
                }
                if (value.getPreviewUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewUrl());
                }
                if (value.getBannerUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBannerUrl());
                }
                if (value.getDownloadFileUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDownloadFileUrl());
                }
                if (value.getTabUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTabUrl());
                }
                if (value.getZipPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getZipPath());
                }
                // The String[] of sticker images is flattened to one text value by
                // MultiUrlConverter.toType; a null result is stored as NULL, and reads pass the
                // text back through MultiUrlConverter.fromType.
                final String _tmp;
                _tmp = MultiUrlConverter.toType(value.getStickerImages());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                // Size is widened from float to double here and read back with getFloat, so a
                // stored float returns unchanged.
                stmt.bindDouble(12, value.getSize());
                // Booleans are stored as integers, true as 1 and false as 0; for example, isHot()
                // returning true binds 1 at index 14.
                final int _tmp_1;
                _tmp_1 = value.isBanner() ? 1 : 0;
                stmt.bindLong(13, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isHot() ? 1 : 0;
                stmt.bindLong(14, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isNew() ? 1 : 0;
                stmt.bindLong(15, _tmp_3);
                final int _tmp_4;
                // install is the same column that updateToInstall sets to 1 directly.
                _tmp_4 = value.isInstall() ? 1 : 0;
                stmt.bindLong(16, _tmp_4);
                stmt.bindLong(17, value.getType());
                final int _tmp_5;
                _tmp_5 = value.isLock() ? 1 : 0;
                stmt.bindLong(18, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.isNeedPay() ? 1 : 0;
                stmt.bindLong(19, _tmp_6);
                final int _tmp_7;
                // ResourceTypeConverter returns a plain int that is bound without a null check, so
                // res_type always gets a number. The res_type delete and the list queries use the
                // same conversion, which is what lets them match rows written here.
                _tmp_7 = ResourceTypeConverter.toType(value.getResType());
                stmt.bindLong(20, _tmp_7);
                final String _tmp_8;
                // The int[] store type is turned into text by StoreTypeConverter; a null result is
                // stored as NULL.
                _tmp_8 = StoreTypeConverter.toType(value.getStoreType());
                if (_tmp_8 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp_8);
                }
                // order_index and page_index are bound as given; the list queries sort by
                // order_index and filter by page_index.
                stmt.bindLong(22, value.getOrderIndex());
                stmt.bindLong(23, value.getPageIndex());
            }
        };
        // Only the bean's id is used, so a bean with just its id set is enough to remove a row; if
        // no row has that id, nothing changes.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DbStoreBean>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_store` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbStoreBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbStoreBean>(db) {
            @Override
            public String createQuery() {
                // UPDATE OR ROLLBACK: a constraint violation aborts the statement and rolls back
                // the surrounding transaction, undoing earlier rows in the same update call. _id
                // is set to the same value it is matched on, so the key itself stays the same.
                return "UPDATE OR ROLLBACK `tb_store` SET `_id` = ?,`name` = ?,`package_name` = ?,`origin_url` = ?,`effect_url` = ?,`preview_url` = ?,`banner_url` = ?,`download_file_url` = ?,`tab_icon_url` = ?,`zip_path` = ?,`sticker_images` = ?,`size` = ?,`is_banner` = ?,`is_hot` = ?,`is_new` = ?,`install` = ?,`type` = ?,`lock` = ?,`need_pay` = ?,`res_type` = ?,`store_type` = ?,`order_index` = ?,`page_index` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbStoreBean value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPackageName());
                }
                if (value.getOriginUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOriginUrl());
                }
                if (value.getEffectUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEffectUrl());
                }
                if (value.getPreviewUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewUrl());
                }
                if (value.getBannerUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBannerUrl());
                }
                if (value.getDownloadFileUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDownloadFileUrl());
                }
                if (value.getTabUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTabUrl());
                }
                if (value.getZipPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getZipPath());
                }
                final String _tmp;
                _tmp = MultiUrlConverter.toType(value.getStickerImages());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                stmt.bindDouble(12, value.getSize());
                final int _tmp_1;
                _tmp_1 = value.isBanner() ? 1 : 0;
                stmt.bindLong(13, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isHot() ? 1 : 0;
                stmt.bindLong(14, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isNew() ? 1 : 0;
                stmt.bindLong(15, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isInstall() ? 1 : 0;
                stmt.bindLong(16, _tmp_4);
                stmt.bindLong(17, value.getType());
                final int _tmp_5;
                _tmp_5 = value.isLock() ? 1 : 0;
                stmt.bindLong(18, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.isNeedPay() ? 1 : 0;
                stmt.bindLong(19, _tmp_6);
                final int _tmp_7;
                _tmp_7 = ResourceTypeConverter.toType(value.getResType());
                stmt.bindLong(20, _tmp_7);
                final String _tmp_8;
                _tmp_8 = StoreTypeConverter.toType(value.getStoreType());
                if (_tmp_8 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp_8);
                }
                stmt.bindLong(22, value.getOrderIndex());
                stmt.bindLong(23, value.getPageIndex());
                // Placeholder 24 is the WHERE _id. For a bean with id 7, both index 1 and index 24
                // hold 7, so the row with _id 7 is rewritten in place. A bean with id 0 matches
                // only a row actually stored with _id 0, so usually the update changes nothing.
                stmt.bindLong(24, value.getId());
            }
        };
        // The bulk statements below are compiled once and reused across calls through acquire and
        // release.
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Matches on package_name, so every row sharing a package name is removed in one
                // statement.
                final String _query = "DELETE FROM tb_store WHERE package_name = ?";
                return _query;
            }
        };
        this.deleteByResourceTypeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The value bound here must come from ResourceTypeConverter.toType, so that it
                // equals what the adapters stored.
                final String _query = "DELETE FROM tb_store WHERE res_type = ?";
                return _query;
            }
        };
        this.updateToInstallStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Only the install flag changes; the other columns of matched rows keep their
                // values.
                final String _query = "UPDATE tb_store SET install = 1 WHERE package_name = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(DbStoreBean... storeBeans) {
        // All beans are inserted in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the earlier inserts
        // too, so the call succeeds or fails as a whole.
        db.beginTransaction();
        try {
            insertionAdapter.insert(storeBeans);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insert(List<DbStoreBean> storeBeanList) {
        // Same all-or-nothing transaction as the varargs overload, but over a List; an empty list
        // commits a transaction that changes nothing.
        db.beginTransaction();
        try {
            insertionAdapter.insert(storeBeanList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insert(DbStoreBean storeBean) {
        // Returns the rowid from insertAndReturnId, which for a bean with id 0 is the key SQLite
        // assigned. The finally block ends the transaction before the value reaches the caller.
        db.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(storeBean);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(DbStoreBean storeBean) {
        // Deletes one row by id inside a transaction. The row count that handle returns is
        // dropped, so a missing row is not reported to the caller.
        db.beginTransaction();
        try {
            deletionAdapter.handle(storeBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(DbStoreBean... storeBeans) {
        // Deletes each bean's row in one transaction; a failure partway leaves every row in place.
        db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(storeBeans);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(List<DbStoreBean> storeBeanList) {
        // List form of the multi-delete, with the same rollback behaviour.
        db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(storeBeanList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(DbStoreBean storeBean) {
        // Rewrites one row. A constraint failure under UPDATE OR ROLLBACK throws before
        // setTransactionSuccessful, so nothing is committed.
        db.beginTransaction();
        try {
            updateAdapter.handle(storeBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(DbStoreBean... storeBeans) {
        // Updates all beans in one transaction; one failing bean undoes the updates of the beans
        // before it.
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(storeBeans);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(List<DbStoreBean> storeBeanList) {
        // List form of the multi-update, with the same rollback behaviour.
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(storeBeanList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(String packageName) {
        // The shared statement is acquired before the transaction starts. It is released in
        // finally after the transaction ends, so it is handed back even when execution throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null packageName binds NULL. Since package_name = NULL is never true in SQL, the
            // delete then removes nothing.
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            // executeUpdateDelete returns the number of affected rows, which is discarded here.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteStoreListByResourceType(ResourceType type) {
        // Removes every row of one resource type in a single statement, inside its own
        // transaction.
        final SupportSQLiteStatement _stmt = deleteByResourceTypeStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // The enum goes through the same converter as on insert, so if a type converts to the
            // int n, exactly the rows whose res_type is n are deleted.
            _tmp = ResourceTypeConverter.toType(type);
            _stmt.bindLong(_argIndex, _tmp);
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByResourceTypeStatement.release(_stmt);
        }
    }

    @Override
    public void updateToInstall(String packageName) {
        // Marks matching rows installed in place, instead of loading, editing and updating each
        // bean, so only the install column is written.
        final SupportSQLiteStatement _stmt = updateToInstallStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            // As with delete, a null name matches no row and the call changes nothing.
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateToInstallStatement.release(_stmt);
        }
    }

    @Override
    public List<DbStoreBean> getStoreListByResourceType(ResourceType type) {
        // Runs without an explicit transaction. Rows of the given resource type come back sorted
        // by ascending order_index: rows with order_index 3, 1 and 2 are returned as 1, 2, 3. Rows
        // with equal order_index have no defined order.
        final String _sql = "select * FROM tb_store WHERE res_type = ? ORDER BY order_index ASC";
        // The query object comes from a pool sized for one argument and is returned with release
        // in finally, after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = ResourceTypeConverter.toType(type);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is absent, so a result set missing any of these 23 columns fails
            // the whole read.
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfMOriginUrl = _cursor.getColumnIndexOrThrow("origin_url");
            final int _cursorIndexOfMEffectUrl = _cursor.getColumnIndexOrThrow("effect_url");
            final int _cursorIndexOfMPreviewUrl = _cursor.getColumnIndexOrThrow("preview_url");
            final int _cursorIndexOfMBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfMDownloadFileUrl = _cursor.getColumnIndexOrThrow("download_file_url");
            final int _cursorIndexOfMTabUrl = _cursor.getColumnIndexOrThrow("tab_icon_url");
            final int _cursorIndexOfMZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfMStickerImages = _cursor.getColumnIndexOrThrow("sticker_images");
            final int _cursorIndexOfMSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfMBanner = _cursor.getColumnIndexOrThrow("is_banner");
            final int _cursorIndexOfMHot = _cursor.getColumnIndexOrThrow("is_hot");
            final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfMInstall = _cursor.getColumnIndexOrThrow("install");
            final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
            final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfMPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            // The list is pre-sized to the row count; an empty result gives an empty list, not
            // null.
            final List<DbStoreBean> _result = new ArrayList<DbStoreBean>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row exactly once,
            // including the first.
            while(_cursor.moveToNext()) {
                final DbStoreBean _item;
                _item = new DbStoreBean();
                final long _tmpMId;
                // _id is read as a long, so an id assigned by an earlier insert comes back as
                // stored and can be passed to update or delete.
                _tmpMId = _cursor.getLong(_cursorIndexOfMId);
                _item.setId(_tmpMId);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                _item.setName(_tmpMName);
                final String _tmpMPackageName;
                _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                _item.setPackageName(_tmpMPackageName);
                final String _tmpMOriginUrl;
                _tmpMOriginUrl = _cursor.getString(_cursorIndexOfMOriginUrl);
                _item.setOriginUrl(_tmpMOriginUrl);
                final String _tmpMEffectUrl;
                _tmpMEffectUrl = _cursor.getString(_cursorIndexOfMEffectUrl);
                _item.setEffectUrl(_tmpMEffectUrl);
                final String _tmpMPreviewUrl;
                _tmpMPreviewUrl = _cursor.getString(_cursorIndexOfMPreviewUrl);
                _item.setPreviewUrl(_tmpMPreviewUrl);
                final String _tmpMBannerUrl;
                _tmpMBannerUrl = _cursor.getString(_cursorIndexOfMBannerUrl);
                _item.setBannerUrl(_tmpMBannerUrl);
                final String _tmpMDownloadFileUrl;
                _tmpMDownloadFileUrl = _cursor.getString(_cursorIndexOfMDownloadFileUrl);
                _item.setDownloadFileUrl(_tmpMDownloadFileUrl);
                final String _tmpMTabUrl;
                _tmpMTabUrl = _cursor.getString(_cursorIndexOfMTabUrl);
                _item.setTabUrl(_tmpMTabUrl);
                final String _tmpMZipPath;
                _tmpMZipPath = _cursor.getString(_cursorIndexOfMZipPath);
                _item.setZipPath(_tmpMZipPath);
                // The sticker_images text is split back into a String[] by
                // MultiUrlConverter.fromType, the inverse of the toType call used when binding.
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfMStickerImages);
                final String[] _tmpMStickerImages;
                _tmpMStickerImages = MultiUrlConverter.fromType(_tmp_1);
                _item.setStickerImages(_tmpMStickerImages);
                // Read as a float, matching the float that was widened to a double on write.
                final float _tmpMSize;
                _tmpMSize = _cursor.getFloat(_cursorIndexOfMSize);
                _item.setSize(_tmpMSize);
                // Integer flags become booleans by comparing with 0, so 1, or any other nonzero
                // value, reads as true, and only 0 reads as false.
                final boolean _tmpMBanner;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMBanner);
                _tmpMBanner = _tmp_2 != 0;
                _item.setBanner(_tmpMBanner);
                final boolean _tmpMHot;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMHot);
                _tmpMHot = _tmp_3 != 0;
                _item.setHot(_tmpMHot);
                final boolean _tmpMNew;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNew);
                _tmpMNew = _tmp_4 != 0;
                _item.setNew(_tmpMNew);
                final boolean _tmpMInstall;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMInstall);
                _tmpMInstall = _tmp_5 != 0;
                _item.setInstall(_tmpMInstall);
                final int _tmpMType;
                _tmpMType = _cursor.getInt(_cursorIndexOfMType);
                _item.setType(_tmpMType);
                final boolean _tmpMLock;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfMLock);
                _tmpMLock = _tmp_6 != 0;
                _item.setLock(_tmpMLock);
                final boolean _tmpMNeedPay;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_7 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                // res_type is read as an int and mapped back to a ResourceType by the converter
                // that produced it on write.
                final ResourceType _tmpMResType;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp_8);
                _item.setResType(_tmpMResType);
                // store_type text is parsed back into an int[] by StoreTypeConverter.fromType.
                final int[] _tmpMStoreType;
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfMStoreType);
                _tmpMStoreType = StoreTypeConverter.fromType(_tmp_9);
                _item.setStoreType(_tmpMStoreType);
                // order_index and page_index are restored, so a later update of this bean writes
                // the same values back.
                final int _tmpMOrderIndex;
                _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
                _item.setOrderIndex(_tmpMOrderIndex);
                final int _tmpMPageIndex;
                _tmpMPageIndex = _cursor.getInt(_cursorIndexOfMPageIndex);
                _item.setPageIndex(_tmpMPageIndex);
                _result.add(_item);
            }
            // The beans are fully built before the finally block closes the cursor, so the
            // returned list does not depend on it.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DbStoreBean> getStoreListByResourceType(ResourceType type, int pageId) {
        final String _sql = "select * FROM tb_store WHERE res_type = ? AND page_index = ? ORDER BY order_index ASC";
        // Pool slot for two arguments: the converted res_type at index 1 and pageId at index 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int _tmp;
        _tmp = ResourceTypeConverter.toType(type);
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _statement.bindLong(_argIndex, pageId);
        // The row mapping below repeats the one-argument version column for column; a schema
        // change must be mirrored here, there and in findByPackageName.
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfMOriginUrl = _cursor.getColumnIndexOrThrow("origin_url");
            final int _cursorIndexOfMEffectUrl = _cursor.getColumnIndexOrThrow("effect_url");
            final int _cursorIndexOfMPreviewUrl = _cursor.getColumnIndexOrThrow("preview_url");
            final int _cursorIndexOfMBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfMDownloadFileUrl = _cursor.getColumnIndexOrThrow("download_file_url");
            final int _cursorIndexOfMTabUrl = _cursor.getColumnIndexOrThrow("tab_icon_url");
            final int _cursorIndexOfMZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfMStickerImages = _cursor.getColumnIndexOrThrow("sticker_images");
            final int _cursorIndexOfMSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfMBanner = _cursor.getColumnIndexOrThrow("is_banner");
            final int _cursorIndexOfMHot = _cursor.getColumnIndexOrThrow("is_hot");
            final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfMInstall = _cursor.getColumnIndexOrThrow("install");
            final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
            final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfMPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            // A page with no rows gives an empty list.
            final List<DbStoreBean> _result = new ArrayList<DbStoreBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DbStoreBean _item;
                _item = new DbStoreBean();
                final long _tmpMId;
                _tmpMId = _cursor.getLong(_cursorIndexOfMId);
                _item.setId(_tmpMId);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                _item.setName(_tmpMName);
                final String _tmpMPackageName;
                _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                _item.setPackageName(_tmpMPackageName);
                final String _tmpMOriginUrl;
                _tmpMOriginUrl = _cursor.getString(_cursorIndexOfMOriginUrl);
                _item.setOriginUrl(_tmpMOriginUrl);
                final String _tmpMEffectUrl;
                _tmpMEffectUrl = _cursor.getString(_cursorIndexOfMEffectUrl);
                _item.setEffectUrl(_tmpMEffectUrl);
                final String _tmpMPreviewUrl;
                _tmpMPreviewUrl = _cursor.getString(_cursorIndexOfMPreviewUrl);
                _item.setPreviewUrl(_tmpMPreviewUrl);
                final String _tmpMBannerUrl;
                _tmpMBannerUrl = _cursor.getString(_cursorIndexOfMBannerUrl);
                _item.setBannerUrl(_tmpMBannerUrl);
                final String _tmpMDownloadFileUrl;
                _tmpMDownloadFileUrl = _cursor.getString(_cursorIndexOfMDownloadFileUrl);
                _item.setDownloadFileUrl(_tmpMDownloadFileUrl);
                final String _tmpMTabUrl;
                _tmpMTabUrl = _cursor.getString(_cursorIndexOfMTabUrl);
                _item.setTabUrl(_tmpMTabUrl);
                final String _tmpMZipPath;
                _tmpMZipPath = _cursor.getString(_cursorIndexOfMZipPath);
                _item.setZipPath(_tmpMZipPath);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfMStickerImages);
                final String[] _tmpMStickerImages;
                _tmpMStickerImages = MultiUrlConverter.fromType(_tmp_1);
                _item.setStickerImages(_tmpMStickerImages);
                final float _tmpMSize;
                _tmpMSize = _cursor.getFloat(_cursorIndexOfMSize);
                _item.setSize(_tmpMSize);
                final boolean _tmpMBanner;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMBanner);
                _tmpMBanner = _tmp_2 != 0;
                _item.setBanner(_tmpMBanner);
                final boolean _tmpMHot;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMHot);
                _tmpMHot = _tmp_3 != 0;
                _item.setHot(_tmpMHot);
                final boolean _tmpMNew;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNew);
                _tmpMNew = _tmp_4 != 0;
                _item.setNew(_tmpMNew);
                final boolean _tmpMInstall;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMInstall);
                _tmpMInstall = _tmp_5 != 0;
                _item.setInstall(_tmpMInstall);
                final int _tmpMType;
                _tmpMType = _cursor.getInt(_cursorIndexOfMType);
                _item.setType(_tmpMType);
                final boolean _tmpMLock;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfMLock);
                _tmpMLock = _tmp_6 != 0;
                _item.setLock(_tmpMLock);
                final boolean _tmpMNeedPay;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_7 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                final ResourceType _tmpMResType;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp_8);
                _item.setResType(_tmpMResType);
                final int[] _tmpMStoreType;
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfMStoreType);
                _tmpMStoreType = StoreTypeConverter.fromType(_tmp_9);
                _item.setStoreType(_tmpMStoreType);
                final int _tmpMOrderIndex;
                _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
                _item.setOrderIndex(_tmpMOrderIndex);
                final int _tmpMPageIndex;
                _tmpMPageIndex = _cursor.getInt(_cursorIndexOfMPageIndex);
                _item.setPageIndex(_tmpMPageIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DbStoreBean findByPackageName(String packageName) {
        // Returns the first row with this package_name, or null when there is none. The SQL has no
        // ORDER BY or LIMIT, so when several rows share the name, which one comes first is not
        // defined.
        final String _sql = "select * FROM tb_store where package_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null packageName binds NULL, which matches no row, so the method then returns null.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfMOriginUrl = _cursor.getColumnIndexOrThrow("origin_url");
            final int _cursorIndexOfMEffectUrl = _cursor.getColumnIndexOrThrow("effect_url");
            final int _cursorIndexOfMPreviewUrl = _cursor.getColumnIndexOrThrow("preview_url");
            final int _cursorIndexOfMBannerUrl = _cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfMDownloadFileUrl = _cursor.getColumnIndexOrThrow("download_file_url");
            final int _cursorIndexOfMTabUrl = _cursor.getColumnIndexOrThrow("tab_icon_url");
            final int _cursorIndexOfMZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfMStickerImages = _cursor.getColumnIndexOrThrow("sticker_images");
            final int _cursorIndexOfMSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfMBanner = _cursor.getColumnIndexOrThrow("is_banner");
            final int _cursorIndexOfMHot = _cursor.getColumnIndexOrThrow("is_hot");
            final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfMInstall = _cursor.getColumnIndexOrThrow("install");
            final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
            final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfMPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            final DbStoreBean _result;
            // Only the first row is mapped; when moveToFirst returns false there is no match and
            // the result is null.
            if(_cursor.moveToFirst()) {
                _result = new DbStoreBean();
                final long _tmpMId;
                _tmpMId = _cursor.getLong(_cursorIndexOfMId);
                _result.setId(_tmpMId);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                _result.setName(_tmpMName);
                final String _tmpMPackageName;
                _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                _result.setPackageName(_tmpMPackageName);
                final String _tmpMOriginUrl;
                _tmpMOriginUrl = _cursor.getString(_cursorIndexOfMOriginUrl);
                _result.setOriginUrl(_tmpMOriginUrl);
                final String _tmpMEffectUrl;
                _tmpMEffectUrl = _cursor.getString(_cursorIndexOfMEffectUrl);
                _result.setEffectUrl(_tmpMEffectUrl);
                final String _tmpMPreviewUrl;
                _tmpMPreviewUrl = _cursor.getString(_cursorIndexOfMPreviewUrl);
                _result.setPreviewUrl(_tmpMPreviewUrl);
                final String _tmpMBannerUrl;
                _tmpMBannerUrl = _cursor.getString(_cursorIndexOfMBannerUrl);
                _result.setBannerUrl(_tmpMBannerUrl);
                final String _tmpMDownloadFileUrl;
                _tmpMDownloadFileUrl = _cursor.getString(_cursorIndexOfMDownloadFileUrl);
                _result.setDownloadFileUrl(_tmpMDownloadFileUrl);
                final String _tmpMTabUrl;
                _tmpMTabUrl = _cursor.getString(_cursorIndexOfMTabUrl);
                _result.setTabUrl(_tmpMTabUrl);
                final String _tmpMZipPath;
                _tmpMZipPath = _cursor.getString(_cursorIndexOfMZipPath);
                _result.setZipPath(_tmpMZipPath);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfMStickerImages);
                final String[] _tmpMStickerImages;
                _tmpMStickerImages = MultiUrlConverter.fromType(_tmp);
                _result.setStickerImages(_tmpMStickerImages);
                final float _tmpMSize;
                _tmpMSize = _cursor.getFloat(_cursorIndexOfMSize);
                _result.setSize(_tmpMSize);
                final boolean _tmpMBanner;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMBanner);
                _tmpMBanner = _tmp_1 != 0;
                _result.setBanner(_tmpMBanner);
                final boolean _tmpMHot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMHot);
                _tmpMHot = _tmp_2 != 0;
                _result.setHot(_tmpMHot);
                final boolean _tmpMNew;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
                _tmpMNew = _tmp_3 != 0;
                _result.setNew(_tmpMNew);
                final boolean _tmpMInstall;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMInstall);
                _tmpMInstall = _tmp_4 != 0;
                _result.setInstall(_tmpMInstall);
                final int _tmpMType;
                _tmpMType = _cursor.getInt(_cursorIndexOfMType);
                _result.setType(_tmpMType);
                final boolean _tmpMLock;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMLock);
                _tmpMLock = _tmp_5 != 0;
                _result.setLock(_tmpMLock);
                final boolean _tmpMNeedPay;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_6 != 0;
                _result.setNeedPay(_tmpMNeedPay);
                final ResourceType _tmpMResType;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp_7);
                _result.setResType(_tmpMResType);
                final int[] _tmpMStoreType;
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfMStoreType);
                _tmpMStoreType = StoreTypeConverter.fromType(_tmp_8);
                _result.setStoreType(_tmpMStoreType);
                final int _tmpMOrderIndex;
                _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
                _result.setOrderIndex(_tmpMOrderIndex);
                final int _tmpMPageIndex;
                _tmpMPageIndex = _cursor.getInt(_cursorIndexOfMPageIndex);
                _result.setPageIndex(_tmpMPageIndex);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released on every path, including when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
