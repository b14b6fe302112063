/*
 * Maps DbTextBean objects to and from rows of the tb_text_templet table on a RoomDatabase. The
 * constructor builds one insert, one delete and one update adapter for whole beans, plus four
 * shared single-purpose statements. Each writing method opens a transaction, runs one adapter or
 * statement, marks success and ends the transaction, so any exception rolls the whole batch back.
 * Each reading method binds its arguments, queries, copies every cursor row into a new DbTextBean
 * column by column, and closes the cursor in a finally block. The res_type column goes through
 * ResourceTypeConverter in both directions, and boolean fields are stored as 1 or 0.
 */
package com.miritix.camera.android.database.text;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.miritix.camera.android.database.sticker.ResourceTypeConverter;
import com.miritix.camera.android.edit.base.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextDao with hand-written SQL against the one table tb_text_templet. All state is the
 * final fields set in the constructor, so an instance has no mutable state of its own beyond what
 * the adapters and shared statements keep.
 */
@SuppressWarnings("unchecked")
public class TextDao_Impl implements TextDao {
    /**
     * Database that every method goes through: writes use its beginTransaction,
     * setTransactionSuccessful and endTransaction calls, and reads use its query method. The
     * adapters and shared statements below are built on this same instance.
     */
    private final RoomDatabase __db;
    /**
     * Writes whole beans with INSERT OR REPLACE, used by all three insert overloads.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDbTextBean;
    /**
     * Removes rows matching a bean's _id, used by all three delete overloads that take beans.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbTextBean;
    /**
     * Rewrites every column of the row whose _id matches the bean, used by all three update
     * overloads.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbTextBean;
    /**
     * Reusable compiled DELETE keyed by package_name, borrowed with acquire and returned with
     * release in delete(String).
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Reusable UPDATE that stores a zip path and sets is_download to 1 for one _id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateToDownloaded;
    /**
     * Reusable UPDATE of order_index for one _id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;
    /**
     * Reusable UPDATE of order_index for every row with a given package_name, backing
     * updateOrder(int, String).
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder_1;

    public TextDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind method fills the 13 placeholders in the same order as the column list in the
        // query, so adding or moving a column means changing both the SQL string and every index
        // below.
        this.__insertionAdapterOfDbTextBean = new EntityInsertionAdapter<DbTextBean>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into SQL NULL, so a bean with id 0 is written
                // without a literal 0 key and the _id column supplies its own value, while any
                // other id reaches the table as given. OR REPLACE means a bean whose id already
                // exists overwrites that row instead of failing; for example inserting a bean with
                // id 12 twice leaves one row with the second bean's values.
                return "INSERT OR REPLACE INTO `tb_text_templet`(`_id`,`package_name`,`name`,`res_type`,`type`,`order_index`,`zip_path`,`download_url`,`is_vip_resource`,`is_new`,`lock_status`,`is_download`,`typeface_base_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DbTextBean value) {
                // The int id is widened to long for binding; an id of 0 here becomes NULL through
                // nullif in the SQL.
                stmt.bindLong(1, value.getId());
                // Nullable string fields are bound as SQL NULL rather than as an empty string or a
                // literal "null"; the same pattern repeats for every String column below.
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

                // res_type is stored as the int that ResourceTypeConverter.toType returns for the
                // bean's ResourceType, and read back through fromType, so the two converter
                // methods must stay inverse of each other for stored rows to round-trip.
                stmt.bindLong(4, (long) ResourceTypeConverter.toType(value.getResType()));
                stmt.bindLong(5, (long) value.getType());
                stmt.bindLong(6, (long) value.getOrderIndex());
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

                // Each boolean flag is stored as 1 for true and 0 for false; the queries below
                // rely on this when they compare is_download with 1 or 0.
                stmt.bindLong(9, (long) (value.isVipResource() ? 1 : 0));
                stmt.bindLong(10, (long) (value.isNew() ? 1 : 0));
                stmt.bindLong(11, (long) (value.isLockStatus() ? 1 : 0));
                stmt.bindLong(12, (long) (value.isDownload() ? 1 : 0));
                // Last placeholder, index 13, matches typeface_base_path, the final column named
                // in the INSERT.
                if (value.getTypefaceBasePath() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTypefaceBasePath());
                }

            }
        };
        // Deletion by entity looks only at the primary key; every other field of the passed bean
        // is ignored.
        this.__deletionAdapterOfDbTextBean = new EntityDeletionOrUpdateAdapter<DbTextBean>(__db) {
            public String createQuery() {
                return "DELETE FROM `tb_text_templet` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbTextBean value) {
                // Only the id is bound, so a bean built with just the right id is enough to delete
                // a row.
                stmt.bindLong(1, value.getId());
            }
        };
        // Update by entity rewrites all 13 columns of the row picked by the bean's current id.
        this.__updateAdapterOfDbTextBean = new EntityDeletionOrUpdateAdapter<DbTextBean>(__db) {
            public String createQuery() {
                // OR ROLLBACK makes a constraint conflict during the update abort and roll back
                // the whole surrounding transaction, not just this statement, so in a batch update
                // one conflicting bean undoes the others already written.
                return "UPDATE OR ROLLBACK `tb_text_templet` SET `_id` = ?,`package_name` = ?,`name` = ?,`res_type` = ?,`type` = ?,`order_index` = ?,`zip_path` = ?,`download_url` = ?,`is_vip_resource` = ?,`is_new` = ?,`lock_status` = ?,`is_download` = ?,`typeface_base_path` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbTextBean value) {
                // _id is set to the same value that the WHERE clause matches at index 14, so this
                // adapter never moves a row to a new key; a bean whose id has no row changes
                // nothing.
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

                // Same converter step as in the insertion adapter, keeping the stored int
                // consistent between insert and update.
                stmt.bindLong(4, (long) ResourceTypeConverter.toType(value.getResType()));
                stmt.bindLong(5, (long) value.getType());
                stmt.bindLong(6, (long) value.getOrderIndex());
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

                // Flags are written as 1 or 0, matching the insert path.
                stmt.bindLong(9, (long) (value.isVipResource() ? 1 : 0));
                stmt.bindLong(10, (long) (value.isNew() ? 1 : 0));
                stmt.bindLong(11, (long) (value.isLockStatus() ? 1 : 0));
                stmt.bindLong(12, (long) (value.isDownload() ? 1 : 0));
                if (value.getTypefaceBasePath() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTypefaceBasePath());
                }

                // Index 14 is the WHERE _id placeholder, the only index that differs from the
                // insertion adapter's bind order.
                stmt.bindLong(14, value.getId());
            }
        };
        // Deletes by package_name rather than by key, so every row sharing that name is removed,
        // not only the first.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM tb_text_templet WHERE package_name = ?";
            }
        };
        // Records a finished download in one statement: the path and the is_download flag change
        // together, and rows are picked by _id.
        this.__preparedStmtOfUpdateToDownloaded = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE tb_text_templet SET zip_path = ?, is_download = 1 WHERE _id = ?";
            }
        };
        // Moves one row, picked by _id, to a new position in the order_index sort used by the list
        // queries.
        this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE tb_text_templet SET order_index = ? WHERE _id = ?";
            }
        };
        // Sets the same order_index on every row with the given package_name.
        this.__preparedStmtOfUpdateOrder_1 = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE tb_text_templet SET order_index = ? WHERE package_name = ?";
            }
        };
    }

    /**
     * All given beans are inserted inside one transaction, so either every bean is written or, if
     * any insert throws, none are. An empty array opens and commits a transaction that writes
     * nothing.
     */
    public void insert(DbTextBean... textBeans) {
        this.__db.beginTransaction();

        try {
            // setTransactionSuccessful is reached only if this insert returns normally; if it
            // throws, endTransaction in the finally block rolls back.
            this.__insertionAdapterOfDbTextBean.insert(textBeans);
            this.__db.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally commits when success was marked and rolls back
            // otherwise, and it must run on every path or the database stays inside an open
            // transaction.
            this.__db.endTransaction();
        }

    }

    /**
     * Same all-or-nothing batch insert as the array overload, taking the beans from a List.
     */
    public void insert(List<DbTextBean> textBeanList) {
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfDbTextBean.insert(textBeanList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Inserts one bean and returns the row id that insertAndReturnId reports; for a bean with id 0
     * that is the key the table assigned.
     */
    public long insert(DbTextBean textBean) {
        this.__db.beginTransaction();

        long _result;
        try {
            // The id is read before the commit, but it is only returned after endTransaction, so a
            // failed commit surfaces as an exception rather than as a returned id.
            long _id = this.__insertionAdapterOfDbTextBean.insertAndReturnId(textBean);
            this.__db.setTransactionSuccessful();
            _result = _id;
        } finally {
            this.__db.endTransaction();
        }

        return _result;
    }

    /**
     * Deletes the row whose _id equals the bean's id inside a transaction; the number of removed
     * rows that handle reports is not passed back to the caller.
     */
    public void delete(DbTextBean dbTextBean) {
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfDbTextBean.handle(dbTextBean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Deletes every given bean by id in one transaction, so a failure part way through keeps all
     * rows.
     */
    public void delete(DbTextBean... textBeans) {
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfDbTextBean.handleMultiple(textBeans);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * List form of the batch delete, with the same single transaction around every bean.
     */
    public void delete(List<DbTextBean> textBeanList) {
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfDbTextBean.handleMultiple(textBeanList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Rewrites the stored row for this bean's id; a bean whose id has no row leaves the table
     * unchanged.
     */
    public void update(DbTextBean textBean) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfDbTextBean.handle(textBean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Updates all given beans in one transaction; because the adapter uses OR ROLLBACK, a conflict
     * on any bean undoes them all.
     */
    public void update(DbTextBean... textBeans) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfDbTextBean.handleMultiple(textBeans);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * List form of the batch update with the same transaction and rollback behaviour.
     */
    public void update(List<DbTextBean> textBeanList) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfDbTextBean.handleMultiple(textBeanList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Removes every row whose package_name equals the argument. A null argument binds NULL, and
     * since package_name = NULL is never true in SQL, it deletes nothing.
     */
    public void delete(String packageName) {
        // The shared statement is borrowed before the transaction starts and handed back only
        // after it ends, so the compiled statement is not reused by another call while this one is
        // still running.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }

            // executeUpdateDelete runs the DELETE; the count of removed rows it returns is not
            // used.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // release runs after endTransaction inside finally, so the shared statement is
            // returned even when binding or execution throws.
            this.__preparedStmtOfDelete.release(_stmt);
        }

    }

    /**
     * Marks row id as downloaded and stores path in zip_path. A null path is stored as NULL while
     * is_download is still set to 1, and an id with no row changes nothing.
     */
    public void updateToDownloaded(int id, String path) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateToDownloaded.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            // Placeholder 1 is zip_path, bound before the id at placeholder 2 to follow the order
            // of the ? marks in the SQL.
            if (path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, path);
            }

            _argIndex = 2;
            // The id is bound as a long, matching the integer comparison against _id.
            _stmt.bindLong(_argIndex, (long) id);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateToDownloaded.release(_stmt);
        }

    }

    /**
     * Sets order_index to order for the single row with _id equal to id; for example
     * updateOrder(5, 12) places row 12 at sort key 5 without touching any other row, so equal keys
     * can result and their relative order in the list queries is then not fixed by the SQL.
     */
    public void updateOrder(int order, int id) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOrder.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) order);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, (long) id);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateOrder.release(_stmt);
        }

    }

    /**
     * Same reordering keyed by package_name, so all rows sharing the name get the same order
     * value; a null name binds NULL and matches no row.
     */
    public void updateOrder(int order, String packageName) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOrder_1.acquire();
        this.__db.beginTransaction();

        try {
            int _argIndex = 1;
            // The order value fills placeholder 1 and the package name placeholder 2, following
            // the SET-before-WHERE order of the SQL.
            _stmt.bindLong(_argIndex, (long) order);
            _argIndex = 2;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }

            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateOrder_1.release(_stmt);
        }

    }

    /**
     * Returns the largest order_index in the table, for example 7 when the stored values are 3, 7
     * and 1. MAX over an empty table still yields one row holding NULL, which Android's SQLite
     * cursor reads as 0, so an empty table also gives 0.
     */
    public int maxOrder() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select MAX(order_index) FROM tb_text_templet", 0);
        Cursor _cursor = this.__db.query(_statement);

        int _order;
        try {
            int _result;
            // The else branch covers a cursor with no row at all, giving 0; an aggregate query
            // normally returns one row, so the NULL case above is the usual empty-table path.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            _order = _result;
        } finally {
            // Closing the cursor and releasing the pooled RoomSQLiteQuery in finally frees both
            // even if reading the column throws.
            _cursor.close();
            _statement.release();
        }

        return _order;
    }

    /**
     * Returns the smallest order_index, for example 1 for stored values 3, 7 and 1, and 0 for an
     * empty table by the same NULL reading as maxOrder. A real minimum of 0 and an empty table
     * therefore give the same result.
     */
    public int minOrder() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select MIN(order_index) FROM tb_text_templet", 0);
        Cursor _cursor = this.__db.query(_statement);

        int _order;
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            _order = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _order;
    }

    /**
     * Lists rows whose is_download flag is 1, lowest order_index first, as fully filled beans; an
     * empty table or no downloaded rows give an empty list, not null.
     */
    public List<DbTextBean> getDownloadedType() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_text_templet WHERE is_download = 1 ORDER BY order_index ASC", 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _list;
        try {
            // Column positions are looked up by name once before the loop, so the mapping does not
            // depend on the column order that SELECT * returns; a missing column throws
            // IllegalArgumentException before any row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            // The list is sized to the cursor's row count so it does not grow while rows are
            // added.
            ArrayList _result = new ArrayList(_cursor.getCount());

            // moveToNext starts before the first row, so each iteration reads exactly one row and
            // the loop ends after the last.
            while (_cursor.moveToNext()) {
                DbTextBean _item = new DbTextBean();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                // The stored int is turned back into a ResourceType through the converter, the
                // reverse of the toType step in the adapters.
                int _tmp = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                // Any non-zero value reads as true, so the 1 or 0 written by the adapters
                // round-trips to the original flag.
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _item.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _item.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _item.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _item.setTypefaceBasePath(_tmpTypefaceBasePath);
                _result.add(_item);
            }

            _list = _result;
        } finally {
            // The cursor and the pooled query are released in finally even if building a bean
            // throws.
            _cursor.close();
            _statement.release();
        }

        return _list;
    }

    /**
     * Lists every row sorted by order_index, which SQL sorts ascending by default; rows sharing an
     * order value come back in no fixed order relative to each other.
     */
    public List<DbTextBean> getAllListByOrder() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * FROM tb_text_templet ORDER BY order_index", 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _list;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            // Pre-sized list for all rows, as in the other list queries.
            ArrayList _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbTextBean _item = new DbTextBean();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                int _tmp = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _item.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _item.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _item.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _item.setTypefaceBasePath(_tmpTypefaceBasePath);
                _result.add(_item);
            }

            _list = _result;
        } finally {
            // Cleanup mirrors the other queries: close the cursor, then return the statement to
            // its pool.
            _cursor.close();
            _statement.release();
        }

        return _list;
    }

    /**
     * Lists rows whose is_download flag is 0, lowest order_index first; combined with
     * getDownloadedType it covers every row, since the adapters only ever store 1 or 0 in that
     * column.
     */
    public List<DbTextBean> getUnDownloadedType() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_text_templet WHERE is_download = 0 ORDER BY order_index ASC", 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _list;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            // The list holds one bean per not-downloaded row and is empty, not null, when there
            // are none.
            ArrayList _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbTextBean _item = new DbTextBean();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                int _tmp = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _item.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _item.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _item.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _item.setTypefaceBasePath(_tmpTypefaceBasePath);
                _result.add(_item);
            }

            _list = _result;
        } finally {
            // Resources are freed in finally as in the other queries.
            _cursor.close();
            _statement.release();
        }

        return _list;
    }

    /**
     * Lists rows whose res_type equals the converter's int for resourceType, ordered by
     * order_index ascending, regardless of download state.
     */
    public List<DbTextBean> getTextByType(ResourceType resourceType) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_text_templet WHERE res_type = ? ORDER BY order_index ASC", 1);
        // The argument is converted with the same toType used on insert, so the comparison matches
        // what was stored for that ResourceType.
        int _tmp = ResourceTypeConverter.toType(resourceType);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) _tmp);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _list;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            ArrayList _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbTextBean _item = new DbTextBean();
                // _tmp held the bound res_type value and is reused here for the row id; the query
                // has already been bound, so overwriting it does not change the filter.
                _tmp = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmp);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                // A separate variable holds the row's res_type so the converter reads the stored
                // value rather than the reused _tmp.
                int _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
                _item.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _item.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _item.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _item.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _item.setTypefaceBasePath(_tmpTypefaceBasePath);
                _result.add(_item);
            }

            _list = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _list;
    }

    /**
     * Narrows getTextByType to one download state: rows must match both the converted res_type and
     * is_download, lowest order_index first.
     */
    public List<DbTextBean> getTextByType(ResourceType resourceType, boolean isDownload) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_text_templet WHERE res_type = ? AND is_download = ? ORDER BY order_index ASC", 2);
        int _tmp = ResourceTypeConverter.toType(resourceType);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) _tmp);
        _argIndex = 2;
        // _tmp is reused for the second argument: true binds 1 and false binds 0, matching how the
        // adapters store the flag.
        _tmp = isDownload ? 1 : 0;
        _statement.bindLong(_argIndex, (long) _tmp);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _list;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            ArrayList _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbTextBean _item = new DbTextBean();
                // _tmp is overwritten again with each row's id; both filter values were bound
                // before the query ran.
                _tmp = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmp);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                int _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
                _item.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _item.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _item.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _item.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _item.setTypefaceBasePath(_tmpTypefaceBasePath);
                _result.add(_item);
            }

            _list = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _list;
    }

    /**
     * Returns the first row whose package_name equals the argument, or null when none matches. A
     * null argument binds NULL and so always returns null, and when several rows share the name
     * only the first one the cursor yields is returned, with no ORDER BY deciding which.
     */
    public DbTextBean findByPackageName(String packageName) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * FROM tb_text_templet where package_name = ?", 1);
        int _argIndex = 1;
        // NULL is bound rather than skipped so the single placeholder is always filled before the
        // query runs.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }

        Cursor _cursor = this.__db.query(_statement);

        DbTextBean _bean;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            DbTextBean _result;
            // moveToFirst is false for an empty result, which sends control to the null branch
            // below.
            if (_cursor.moveToFirst()) {
                _result = new DbTextBean();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                int _tmp = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _result.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _result.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _result.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _result.setDownloadUrl(_tmpDownloadUrl);
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _result.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _result.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _result.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _result.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _result.setTypefaceBasePath(_tmpTypefaceBasePath);
            } else {
                // No matching row yields null rather than an empty bean, so callers must check
                // before use.
                _result = null;
            }

            _bean = _result;
        } finally {
            // The cursor is closed and the statement released even when the result is null.
            _cursor.close();
            _statement.release();
        }

        return _bean;
    }

    /**
     * Lists rows with the given type and download state whose res_type is fixed at the stored int
     * 1, sorted by order_index ascending.
     */
    public List<DbTextBean> getAllDownloadNormalListByOrder(int type, boolean isDownload) {
        // res_type is compared with the literal 1 instead of a converter result, so this query
        // depends on whichever ResourceType value ResourceTypeConverter.toType maps to 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * FROM tb_text_templet WHERE type = ? AND res_type = 1 AND is_download= ? ORDER BY order_index", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) type);
        _argIndex = 2;
        // The boolean becomes 1 or 0 before binding, as in the other download filters.
        int _tmp = isDownload ? 1 : 0;
        _statement.bindLong(_argIndex, (long) _tmp);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _list;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            int _cursorIndexOfTypefaceBasePath = _cursor.getColumnIndexOrThrow("typeface_base_path");
            ArrayList _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbTextBean _item = new DbTextBean();
                // _tmp is reused for each row's id after it supplied the bound download flag; the
                // query arguments are already fixed at this point.
                _tmp = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmp);
                String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                int _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
                ResourceType _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
                _item.setResType(_tmpResType);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                String _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                String _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                boolean _tmpIsVipResource = _cursor.getInt(_cursorIndexOfIsVipResource) != 0;
                _item.setVipResource(_tmpIsVipResource);
                boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
                _item.setNew(_tmpIsNew);
                boolean _tmpLockStatus = _cursor.getInt(_cursorIndexOfLockStatus) != 0;
                _item.setLockStatus(_tmpLockStatus);
                boolean _tmpIsDownload = _cursor.getInt(_cursorIndexOfIsDownload) != 0;
                _item.setDownload(_tmpIsDownload);
                String _tmpTypefaceBasePath = _cursor.getString(_cursorIndexOfTypefaceBasePath);
                _item.setTypefaceBasePath(_tmpTypefaceBasePath);
                // Each row becomes one bean in the result, which is empty, not null, when nothing
                // matches.
                _result.add(_item);
            }

            _list = _result;
        } finally {
            // Cleanup in finally closes the cursor and releases the statement as in every other
            // query.
            _cursor.close();
            _statement.release();
        }

        return _list;
    }
}
