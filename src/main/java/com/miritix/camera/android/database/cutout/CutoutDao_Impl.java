/*
 * Maps DbCutoutBean objects to and from rows of the tb_cutout table through a RoomDatabase. Writes
 * go through three statement helpers built once in the constructor: an insert-or-replace adapter
 * that binds all seventeen columns, a delete-by-id adapter, and a shared delete-by-package
 * statement. Each write method runs inside its own transaction. The three read methods each run a
 * SELECT ordered by order_index, look up every column index by name, and copy each row field by
 * field into a new bean. They turn stored integers back into booleans and pass res_type and
 * store_type through ResourceTypeConverter and StoreTypeConverter, mirroring the conversions made
 * on the write path.
 */
package com.miritix.camera.android.database.cutout;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.miritix.camera.android.database.StoreTypeConverter;
import com.miritix.camera.android.database.sticker.ResourceTypeConverter;
import com.miritix.camera.android.edit.base.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CutoutDao against a single RoomDatabase; apart from that database, its only state is
 * the three reusable statement helpers created in the constructor.
 */
public class CutoutDao_Impl implements CutoutDao {
    /**
     * Database used by every method for transactions and queries, and passed to each statement
     * helper when it is built.
     */
    private final RoomDatabase db;

    /**
     * Reused by insert(List); the column order in its SQL fixes the parameter index that bind uses
     * for each field.
     */
    private final EntityInsertionAdapter insertionAdapterOfDbCutoutBean;

    /**
     * Deletes by primary key only, so every field of the bean passed to delete(DbCutoutBean) other
     * than its id is ignored.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfDbCutoutBean;

    /**
     * Shared statement behind delete(String); each use must acquire it and then release it so
     * later calls can reuse it.
     */
    private final SharedSQLiteStatement preparedStmtOfDelete;

    public CutoutDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapterOfDbCutoutBean = new EntityInsertionAdapter<DbCutoutBean>(db) {
            public String createQuery() {
                // OR REPLACE makes a bean whose _id already exists overwrite that row. nullif(?,
                // 0) stores an id of 0 as NULL instead of 0, so beans whose id is still 0 do not
                // all target key 0. For example, inserting beans with ids 0, 0 and 5 binds NULL,
                // NULL and 5: the first two are not written over one another, and the third
                // replaces any stored row 5.
                return "INSERT OR REPLACE INTO `tb_cutout`(`_id`,`package_name`,`name`,`res_type`,`type`,`order_index`,`zip_path`,`download_url`,`is_vip_resource`,`is_new`,`lock_status`,`is_download`,`need_pay`,`icon_path`,`operation_photo_path`,`store_type`,`page_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the seventeen placeholders in the order of the column list above, so
            // reordering or adding a column means renumbering every index here. Each nullable
            // String is checked and bound with bindNull rather than passed to bindString.
            public void bind(SupportSQLiteStatement stmt, DbCutoutBean value) {
                // The id is bound as-is; the nullif in the SQL turns 0 into NULL.
                stmt.bindLong(1, value.getId());
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                // res_type holds the number that ResourceTypeConverter.toType returns for the
                // bean's ResourceType; readers reverse it with ResourceTypeConverter.fromType.
                stmt.bindLong(4, ResourceTypeConverter.toType(value.getResType()));
                stmt.bindLong(5, value.getType());
                stmt.bindLong(6, value.getOrderIndex());
                if (value.getZipPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getZipPath());
                }
                if (value.getDownloadUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDownloadUrl());
                }
                // The five flags are stored as 1 for true and 0 for false; readers treat any
                // nonzero value as true.
                stmt.bindLong(9, value.isVipResource() ? 1L : 0L);
                stmt.bindLong(10, value.isNew() ? 1L : 0L);
                stmt.bindLong(11, value.isLockStatus() ? 1L : 0L);
                stmt.bindLong(12, value.isDownload() ? 1L : 0L);
                stmt.bindLong(13, value.isNeedPay() ? 1L : 0L);
                if (value.getIconPath() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getIconPath());
                }
                if (value.getOperationPhotoPath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getOperationPhotoPath());
                }
                String _tmp_1;
                // store_type holds the String form of the bean's int[] produced by
                // StoreTypeConverter.toType. getCutoutByStoreType matches against exactly this
                // text.
                _tmp_1 = StoreTypeConverter.toType(value.getStoreType());
                // A null result from the converter is stored as SQL NULL, and a row stored that
                // way can never be found by getCutoutByStoreType.
                if (_tmp_1 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_1);
                }
                // page_index is the last placeholder and must stay at index 17 to line up with the
                // column list.
                stmt.bindLong(17, value.getPageIndex());
            }
        };
        this.deletionAdapterOfDbCutoutBean = new EntityDeletionOrUpdateAdapter<DbCutoutBean>(db) {
            public String createQuery() {
                // Binds only the bean's id. A row is removed only when its _id equals that id, so
                // a bean that was never read back from the table may match nothing.
                return "DELETE FROM `tb_cutout` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbCutoutBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.preparedStmtOfDelete = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes every row with the given package_name in one statement. If packageName
                // is null, the comparison package_name = NULL is never true in SQL, so no row is
                // deleted.
                String query = "DELETE FROM tb_cutout WHERE package_name = ?";
                return query;
            }
        };
    }

    /**
     * Inserts the whole list inside one transaction. If any row throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back the rows already written, so either all of the list
     * is stored or none of it is. Rows whose _id already exists are replaced rather than rejected.
     */
    @Override
    public void insert(List<DbCutoutBean> stickerBeanList) {
        db.beginTransaction();
        try {
            insertionAdapterOfDbCutoutBean.insert(stickerBeanList);
            // Marks the transaction for commit. It is reached only after every bean was inserted
            // without an exception.
            db.setTransactionSuccessful();
        } finally {
            // Runs whether or not the insert threw, committing only if setTransactionSuccessful
            // was called; leaving it out would keep the transaction open on the database.
            db.endTransaction();
        }
    }

    /**
     * Deletes the row whose _id equals the bean's id inside its own transaction. The count of
     * removed rows that handle returns is dropped, so deleting a row that does not exist has no
     * visible effect.
     */
    @Override
    public void delete(DbCutoutBean dbCutoutBean) {
        db.beginTransaction();
        try {
            deletionAdapterOfDbCutoutBean.handle(dbCutoutBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes all rows of one package. The shared statement is acquired before the transaction
     * begins, so the finally block can always hand it back, even if binding or execution throws.
     */
    @Override
    public void delete(String packageName) {
        final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null name is bound as NULL, which matches no row, so a null argument deletes
            // nothing.
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            // The affected-row count is not returned, so callers cannot tell how many rows went.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            // Ends the transaction first, committing only if setTransactionSuccessful was reached,
            // and then releases the statement so the next delete(String) call can reuse it.
            db.endTransaction();
            preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Returns every row in the table, lowest order_index first. Rows with equal order_index come
     * back in no guaranteed order. An empty table yields an empty list, never null. The read runs
     * outside any transaction.
     */
    @Override
    public List<DbCutoutBean> getAllListByOrder() {
        final String _sql = "select * FROM tb_cutout ORDER BY order_index";
        // The 0 is the number of bind arguments, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            // Indexes are resolved once by name before the row loop, so the SELECT * column order
            // does not matter. getColumnIndexOrThrow throws IllegalArgumentException if a column
            // is missing from the table.
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfMZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
            final int _cursorIndexOfMOperationPhotoPath = _cursor.getColumnIndexOrThrow("operation_photo_path");
            final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
            final int _cursorIndexOfMPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            // The cursor's row count presizes the list, so it does not need to grow while rows are
            // added.
            final List<DbCutoutBean> _result = new ArrayList<DbCutoutBean>(_cursor.getCount());
            // moveToNext starts before the first row, so every row is visited, and a cursor with
            // no rows skips the loop entirely.
            while (_cursor.moveToNext()) {
                final DbCutoutBean _item;
                _item = new com.miritix.camera.android.database.cutout.DbCutoutBean();
                final int _tmpMId;
                // _id is read with getInt although the insert bound it with bindLong.
                _tmpMId = _cursor.getInt(_cursorIndexOfMId);
                _item.setId(_tmpMId);
                final String _tmpMPackageName;
                _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                _item.setPackageName(_tmpMPackageName);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                _item.setName(_tmpMName);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                // Turns the stored number back into a ResourceType, reversing the toType call in
                // bind.
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpMResType);
                final int _tmpMType;
                _tmpMType = _cursor.getInt(_cursorIndexOfMType);
                _item.setType(_tmpMType);
                final int _tmpMOrderIndex;
                _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
                _item.setOrderIndex(_tmpMOrderIndex);
                final String _tmpMZipPath;
                _tmpMZipPath = _cursor.getString(_cursorIndexOfMZipPath);
                _item.setZipPath(_tmpMZipPath);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _item.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMVipResource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMVipResource);
                // Any nonzero stored value becomes true, not just 1.
                _tmpMVipResource = _tmp_1 != 0;
                _item.setVipResource(_tmpMVipResource);
                final boolean _tmpMNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMNew);
                _tmpMNew = _tmp_2 != 0;
                _item.setNew(_tmpMNew);
                final boolean _tmpMLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMLockStatus);
                _tmpMLockStatus = _tmp_3 != 0;
                _item.setLockStatus(_tmpMLockStatus);
                final boolean _tmpMDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_4 != 0;
                _item.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_5 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                final String _tmpIconPath;
                _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                final String _tmpMOperationPhotoPath;
                _tmpMOperationPhotoPath = _cursor.getString(_cursorIndexOfMOperationPhotoPath);
                _item.setOperationPhotoPath(_tmpMOperationPhotoPath);
                final int[] _tmpMStoreType;
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfMStoreType);
                // Rebuilds the int[] from the stored text with StoreTypeConverter.fromType,
                // reversing the conversion in bind.
                _tmpMStoreType = StoreTypeConverter.fromType(_tmp_6);
                _item.setStoreType(_tmpMStoreType);
                final int _tmpMPageIndex;
                _tmpMPageIndex = _cursor.getInt(_cursorIndexOfMPageIndex);
                _item.setPageIndex(_tmpMPageIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so both happen even if
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only the first row for the given package, which is the one with the lowest
     * order_index, or null if the package has no rows. A null packageName is bound as NULL,
     * matches nothing, and so also returns null.
     */
    @Override
    public DbCutoutBean getCutoutNameListByOrder(String packageName) {
        final String _sql = "select * FROM tb_cutout WHERE package_name = ? ORDER BY order_index ASC";
        // The 1 is the number of placeholders, which the single binding below fills.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        // The cursor is opened before the try block, so if db.query itself fails, the finally
        // block that releases the statement is never reached.
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfMZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
            final int _cursorIndexOfMOperationPhotoPath = _cursor.getColumnIndexOrThrow("operation_photo_path");
            final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
            final int _cursorIndexOfMPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            final DbCutoutBean _result;
            // moveToFirst positions on the lowest order_index row; any further rows for the
            // package are never read.
            if(_cursor.moveToFirst()) {
                _result = new com.miritix.camera.android.database.cutout.DbCutoutBean();
                final int _tmpMId;
                _tmpMId = _cursor.getInt(_cursorIndexOfMId);
                _result.setId(_tmpMId);
                final String _tmpMPackageName;
                _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                _result.setPackageName(_tmpMPackageName);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                _result.setName(_tmpMName);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _result.setResType(_tmpMResType);
                final int _tmpMType;
                _tmpMType = _cursor.getInt(_cursorIndexOfMType);
                _result.setType(_tmpMType);
                final int _tmpMOrderIndex;
                _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
                _result.setOrderIndex(_tmpMOrderIndex);
                final String _tmpMZipPath;
                _tmpMZipPath = _cursor.getString(_cursorIndexOfMZipPath);
                _result.setZipPath(_tmpMZipPath);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _result.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMVipResource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMVipResource);
                _tmpMVipResource = _tmp_1 != 0;
                _result.setVipResource(_tmpMVipResource);
                final boolean _tmpMNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMNew);
                _tmpMNew = _tmp_2 != 0;
                _result.setNew(_tmpMNew);
                final boolean _tmpMLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMLockStatus);
                _tmpMLockStatus = _tmp_3 != 0;
                _result.setLockStatus(_tmpMLockStatus);
                final boolean _tmpMDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_4 != 0;
                _result.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_5 != 0;
                _result.setNeedPay(_tmpMNeedPay);
                final String _tmpIconPath;
                _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                _result.setIconPath(_tmpIconPath);
                final String _tmpMOperationPhotoPath;
                _tmpMOperationPhotoPath = _cursor.getString(_cursorIndexOfMOperationPhotoPath);
                _result.setOperationPhotoPath(_tmpMOperationPhotoPath);
                final int[] _tmpMStoreType;
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfMStoreType);
                _tmpMStoreType = StoreTypeConverter.fromType(_tmp_6);
                _result.setStoreType(_tmpMStoreType);
                final int _tmpMPageIndex;
                _tmpMPageIndex = _cursor.getInt(_cursorIndexOfMPageIndex);
                _result.setPageIndex(_tmpMPageIndex);
            } else {
                // No matching row: null rather than an empty bean, so callers must check for null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The query is released only after the cursor is closed, matching the order used in
            // the other read methods.
            _statement.release();
        }
    }

    /**
     * Returns rows whose store_type text equals storeType exactly, lowest order_index first. Build
     * the argument with StoreTypeConverter.toType so it has the same form that bind wrote.
     * Matching compares the whole stored text, so the argument must stand for the whole stored
     * array; a row whose array merely contains the wanted values is not returned. A null argument
     * matches nothing and gives an empty list.
     */
    @Override
    public List<DbCutoutBean> getCutoutByStoreType(String storeType) {
        final String _sql = "SELECT * FROM tb_cutout WHERE store_type = ? ORDER BY order_index ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (storeType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, storeType);
        }
        // The query runs outside any transaction, like the other reads.
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfMZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
            final int _cursorIndexOfMOperationPhotoPath = _cursor.getColumnIndexOrThrow("operation_photo_path");
            final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
            final int _cursorIndexOfMPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            // The list is presized from the cursor's row count; no match gives an empty list
            // rather than null.
            final List<DbCutoutBean> _result = new ArrayList<DbCutoutBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbCutoutBean _item;
                _item = new com.miritix.camera.android.database.cutout.DbCutoutBean();
                final int _tmpMId;
                _tmpMId = _cursor.getInt(_cursorIndexOfMId);
                _item.setId(_tmpMId);
                final String _tmpMPackageName;
                _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                _item.setPackageName(_tmpMPackageName);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                _item.setName(_tmpMName);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpMResType);
                final int _tmpMType;
                _tmpMType = _cursor.getInt(_cursorIndexOfMType);
                _item.setType(_tmpMType);
                final int _tmpMOrderIndex;
                _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
                _item.setOrderIndex(_tmpMOrderIndex);
                final String _tmpMZipPath;
                _tmpMZipPath = _cursor.getString(_cursorIndexOfMZipPath);
                _item.setZipPath(_tmpMZipPath);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _item.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMVipResource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMVipResource);
                _tmpMVipResource = _tmp_1 != 0;
                _item.setVipResource(_tmpMVipResource);
                final boolean _tmpMNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMNew);
                _tmpMNew = _tmp_2 != 0;
                _item.setNew(_tmpMNew);
                final boolean _tmpMLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMLockStatus);
                _tmpMLockStatus = _tmp_3 != 0;
                _item.setLockStatus(_tmpMLockStatus);
                final boolean _tmpMDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_4 != 0;
                _item.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_5 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                final String _tmpIconPath;
                _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                final String _tmpMOperationPhotoPath;
                _tmpMOperationPhotoPath = _cursor.getString(_cursorIndexOfMOperationPhotoPath);
                _item.setOperationPhotoPath(_tmpMOperationPhotoPath);
                final int[] _tmpMStoreType;
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfMStoreType);
                // The stored text is converted back to the int[] that was passed to setStoreType
                // before the insert.
                _tmpMStoreType = StoreTypeConverter.fromType(_tmp_6);
                _item.setStoreType(_tmpMStoreType);
                final int _tmpMPageIndex;
                _tmpMPageIndex = _cursor.getInt(_cursorIndexOfMPageIndex);
                _item.setPageIndex(_tmpMPageIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so both are freed even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
