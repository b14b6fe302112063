/*
 * Maps rows of the tb_live_filter table to and from DbLiveFilterBean objects through the
 * RoomDatabase handed to the constructor. The constructor compiles every write statement once: an
 * insertion adapter, deletion and update adapters keyed on _id, and two shared statements for
 * delete-by-package and order changes. Each write method runs its statement inside its own
 * database transaction, while each read method binds a pooled query, walks the cursor and copies
 * columns into beans by name. Booleans travel as 1/0 integers and the resource type as an integer
 * produced by ResourceTypeConverter, so reads and writes must keep using the same converter pair.
 */
package com.miritix.camera.android.database.livefilter;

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
 * Implements LiveFilterDao; every statement field is final and built in the constructor, so an
 * instance is usable as soon as it exists and all methods share the same database.
 */
public class LiveFilterDao_Impl implements LiveFilterDao {
    /**
     * Database every statement and query runs against; also supplies the transaction calls that
     * each write method wraps around its work.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement used by insert and insertList.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDbLiveFilterBean;

    /**
     * Deletes a row chosen only by the bean's id; used by delete and deleteList.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbLiveFilterBean;

    /**
     * Rewrites every column of the row whose _id matches the bean's id; used by update and
     * updateList.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbLiveFilterBean;

    /**
     * Reusable DELETE keyed on packageName, acquired and released around each
     * deleteFilterByPackageName call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteFilterByPackageName;

    /**
     * Reusable UPDATE that changes only order_index for one _id, acquired and released around each
     * updateOrder call.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

    /**
     * Only stores the database and creates the adapter objects; no SQL runs here, and each query
     * string is returned by createQuery when the statement is first needed.
     */
    public LiveFilterDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbLiveFilterBean = new EntityInsertionAdapter<DbLiveFilterBean>(__db) {
            @Override
            public String createQuery() {
                // The twelve placeholders match the twelve columns in order; nullif(?, 0) turns an
                // id of 0 into NULL instead of the number 0, and OR REPLACE makes a bean whose id
                // or other unique value already exists overwrite that row rather than fail.
                return "INSERT OR REPLACE INTO `tb_live_filter`(`_id`,`packageName`,`name`,`type`,`res_type`,`order_index`,`zipPath`,`isNew`,`lock`,`download_url`,`is_download`,`need_pay`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbLiveFilterBean value) {
                // Placeholder 1 is the id; with nullif in the SQL, a bean whose id is 0 is written
                // with a NULL key.
                stmt.bindLong(1, value.getId());
                // Text columns bind SQL NULL for a null field because binding a null string
                // directly is not allowed; the same pattern repeats for name, zipPath and
                // download_url.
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
                stmt.bindLong(4, value.getType());
                // res_type holds the integer that ResourceTypeConverter.toType gives for the
                // bean's ResourceType; reads turn it back with fromType, so both directions must
                // stay paired.
                stmt.bindLong(5, ResourceTypeConverter.toType(value.getResType()));
                stmt.bindLong(6, value.getOrder_index());
                if (value.getZipPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getZipPath());
                }
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false; reads treat any nonzero value as true.
                stmt.bindLong(8, value.isNew() ? 1 : 0);
                stmt.bindLong(9, value.isLock() ? 1 : 0);
                if (value.getDownloadUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDownloadUrl());
                }
                stmt.bindLong(11, value.isDownload() ? 1 : 0);
                stmt.bindLong(12, value.isNeedPay() ? 1 : 0);
            }
        };
        this.__deletionAdapterOfDbLiveFilterBean = new EntityDeletionOrUpdateAdapter<DbLiveFilterBean>(__db) {
            @Override
            public String createQuery() {
                // Only the primary key decides which row goes; the bean's other fields are
                // ignored, and a bean whose id matches no row deletes nothing.
                return "DELETE FROM `tb_live_filter` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbLiveFilterBean value) {
                // Placeholder 1 takes the id, the single value the DELETE needs.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDbLiveFilterBean = new EntityDeletionOrUpdateAdapter<DbLiveFilterBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values clash with a unique constraint held by
                // another row, SQLite deletes that other row so this update can go through.
                return "UPDATE OR REPLACE `tb_live_filter` SET `_id` = ?,`packageName` = ?,`name` = ?,`type` = ?,`res_type` = ?,`order_index` = ?,`zipPath` = ?,`isNew` = ?,`lock` = ?,`download_url` = ?,`is_download` = ?,`need_pay` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbLiveFilterBean value) {
                // Placeholders 1 to 12 repeat the insertion binding exactly, so the SET list
                // writes the same columns in the same order as an insert.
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
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, ResourceTypeConverter.toType(value.getResType()));
                stmt.bindLong(6, value.getOrder_index());
                if (value.getZipPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getZipPath());
                }
                stmt.bindLong(8, value.isNew() ? 1 : 0);
                stmt.bindLong(9, value.isLock() ? 1 : 0);
                if (value.getDownloadUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDownloadUrl());
                }
                stmt.bindLong(11, value.isDownload() ? 1 : 0);
                stmt.bindLong(12, value.isNeedPay() ? 1 : 0);
                // Placeholder 13 is the WHERE key; since it is the same id as placeholder 1, an
                // update rewrites a row in place and cannot move it to a different _id.
                stmt.bindLong(13, value.getId());
            }
        };
        this.__preparedStmtOfDeleteFilterByPackageName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with this packageName, not just one, since packageName is not
                // the WHERE key of any adapter here.
                final String _query = "DELETE FROM tb_live_filter WHERE packageName = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets order_index on the single row with the given _id; an id with no row changes
                // nothing and raises no error.
                final String _query = "UPDATE tb_live_filter SET order_index = ? WHERE _id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(DbLiveFilterBean bean) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
            // Binds the bean through the insertion adapter's bind method and executes the INSERT
            // OR REPLACE.
            __insertionAdapterOfDbLiveFilterBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertList(List<DbLiveFilterBean> list) {
        // A single transaction covers the whole list, so either every bean is written or, if any
        // one fails, none are.
        __db.beginTransaction();
        try {
            // Beans go in list order; with OR REPLACE, two beans that share an id leave the later
            // one's values in the row.
            __insertionAdapterOfDbLiveFilterBean.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DbLiveFilterBean filterEntity) {
        // Same begin, mark-successful, end pattern as the inserts, so a failed delete leaves the
        // table unchanged.
        __db.beginTransaction();
        try {
            // handle binds the bean's id and runs the DELETE; a bean with no matching row is not
            // an error.
            __deletionAdapterOfDbLiveFilterBean.handle(filterEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteList(DbLiveFilterBean... filterEntityList) {
        // All entities in the varargs array are deleted in one transaction, so a failure partway
        // through rolls back the earlier deletes too.
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity in array order; an empty array runs
            // nothing and still commits.
            __deletionAdapterOfDbLiveFilterBean.handleMultiple(filterEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(DbLiveFilterBean filterEntity) {
        // Wrapping the single update in a transaction keeps an OR REPLACE side deletion and the
        // update itself together.
        __db.beginTransaction();
        try {
            // Binds all thirteen placeholders from the bean and runs the UPDATE for its id.
            __updateAdapterOfDbLiveFilterBean.handle(filterEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateList(DbLiveFilterBean... filterEntityList) {
        // Every entity is updated inside one transaction, so later entities see the rows written
        // by earlier ones and a failure undoes all of them.
        __db.beginTransaction();
        try {
            // Entities are processed in array order; if two carry the same id, the last one's
            // values remain.
            __updateAdapterOfDbLiveFilterBean.handleMultiple(filterEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteFilterByPackageName(String packageName) {
        // The shared statement is taken before the transaction starts and handed back in the
        // finally block, after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFilterByPackageName.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null package name binds SQL NULL, and since packageName = NULL is never true in
            // SQL, that call deletes no rows.
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            // executeUpdateDelete returns the affected row count, which this method discards.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ending the transaction first commits or rolls back the delete before the statement
            // is handed back for reuse.
            __db.endTransaction();
            // Releasing inside finally returns the statement even when the delete throws, so the
            // next call can acquire it again.
            __preparedStmtOfDeleteFilterByPackageName.release(_stmt);
        }
    }

    @Override
    public void updateOrder(int order, int id) {
        // Acquired outside the try so that release in the finally block always has a statement to
        // return.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Placeholder 1 is the new order_index and placeholder 2 the row's _id, matching their
            // positions in the SQL.
            _stmt.bindLong(_argIndex, order);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            // Runs the UPDATE; the transaction commits only if this returns without throwing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Commit or rollback happens here, then the shared statement is released for the next
            // caller.
            __db.endTransaction();
            __preparedStmtOfUpdateOrder.release(_stmt);
        }
    }

    @Override
    public DbLiveFilterBean findByPackageName(String packageName) {
        // No ORDER BY and no LIMIT, so if several rows share the package name the one returned is
        // whichever the cursor yields first.
        final String _sql = "select * FROM tb_live_filter where packageName = ?";
        // Borrows a pooled query object with room for one argument; it goes back to the pool
        // through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds SQL NULL, which matches no row, so the method then returns null.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        // The query reads outside any transaction, so it sees only committed rows.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name rather than position, so the mapping does not depend on
            // the column order of select *; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
            final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final DbLiveFilterBean _result;
            // moveToFirst is false when no row matched, which sends control to the null result
            // instead of building an empty bean.
            if(_cursor.moveToFirst()) {
                _result = new DbLiveFilterBean();
                final int _tmpId;
                // The integer columns go through getInt; the bean's id setter takes an int here
                // even though insert binds it as a long.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                // Rebuilds the enum from its stored integer; the result for an integer the
                // converter does not know depends on fromType.
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _result.setResType(_tmpMResType);
                final int _tmpOrder_index;
                _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
                _result.setOrder_index(_tmpOrder_index);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _result.setZipPath(_tmpZipPath);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                // Any nonzero value reads as true; for example, a stored 1 gives true and 0 gives
                // false.
                _tmpIsNew = _tmp_1 != 0;
                _result.setNew(_tmpIsNew);
                final boolean _tmpLock;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfLock);
                _tmpLock = _tmp_2 != 0;
                _result.setLock(_tmpLock);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _result.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_3 != 0;
                _result.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_4 != 0;
                _result.setNeedPay(_tmpMNeedPay);
            } else {
                // Callers get null, not an exception, when no row matches.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both run even if
            // mapping a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DbLiveFilterBean findByName(String name) {
        // Same lookup as findByPackageName but keyed on name; with no ordering, duplicate names
        // return whichever row comes first.
        final String _sql = "select * FROM tb_live_filter where name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null binds SQL NULL, which no row equals, so a null name always yields a null result.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
            final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final DbLiveFilterBean _result;
            // Only the first cursor row is mapped; further matches are never read.
            if(_cursor.moveToFirst()) {
                _result = new DbLiveFilterBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.setPackageName(_tmpPackageName);
                final String _tmpName;
                // getString returns null for a NULL text column, so a missing name comes back as a
                // null field.
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _result.setResType(_tmpMResType);
                final int _tmpOrder_index;
                _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
                _result.setOrder_index(_tmpOrder_index);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _result.setZipPath(_tmpZipPath);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                _result.setNew(_tmpIsNew);
                final boolean _tmpLock;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfLock);
                _tmpLock = _tmp_2 != 0;
                _result.setLock(_tmpLock);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _result.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_3 != 0;
                _result.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_4 != 0;
                _result.setNeedPay(_tmpMNeedPay);
            } else {
                // Returned when the cursor is empty, i.e. no row had this name.
                _result = null;
            }
            return _result;
        } finally {
            // Same cleanup order as the other lookups: close the cursor, then return the query to
            // the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getMaxOrder() {
        // An aggregate query always produces exactly one row; on an empty table that row holds
        // NULL, so the 0 in the else branch is reached only if the cursor has no row at all.
        final String _sql = "select MAX(order_index) FROM tb_live_filter";
        // Zero argument slots, since the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // Reads column 0, the aggregate; for rows with order_index 3, 7 and 5 this returns
                // 7.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getMinOrder() {
        // Mirrors getMaxOrder with MIN; for order_index values 3, 7 and 5 the result is 3, and an
        // empty table again yields one row whose value is NULL.
        final String _sql = "select MIN(order_index) FROM tb_live_filter";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // The value read here is whatever getInt returns for the aggregate column,
                // including its NULL case on an empty table.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DbLiveFilterBean> getDownloadListOrderAsc() {
        // Keeps only rows whose type column equals 2, sorted by order_index from smallest to
        // largest; rows with equal order_index come back in no fixed order.
        final String _sql = "SELECT * FROM tb_live_filter WHERE type = 2 ORDER BY order_index ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
            final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            // The list is sized from the cursor's row count up front, so adding every row never
            // needs a resize.
            final List<DbLiveFilterBean> _result = new ArrayList<DbLiveFilterBean>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits each row exactly once
            // and an empty result simply returns an empty list, never null.
            while(_cursor.moveToNext()) {
                final DbLiveFilterBean _item;
                _item = new DbLiveFilterBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                // Each row's res_type goes back through ResourceTypeConverter.fromType, the same
                // conversion the lookups use.
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpMResType);
                final int _tmpOrder_index;
                _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrder_index(_tmpOrder_index);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLock;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfLock);
                _tmpLock = _tmp_2 != 0;
                _item.setLock(_tmpLock);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _item.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_3 != 0;
                _item.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_4 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                // A new bean is created per row, so list elements never share state.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DbLiveFilterBean> getAllListByOrder() {
        // ORDER BY without a direction sorts ascending, and no WHERE clause means every row in the
        // table is returned whatever its type or download flag.
        final String _sql = "select * FROM tb_live_filter ORDER BY order_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
            final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            // Capacity equals the cursor's row count; an empty table gives an empty list.
            final List<DbLiveFilterBean> _result = new ArrayList<DbLiveFilterBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DbLiveFilterBean _item;
                _item = new DbLiveFilterBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpMResType);
                final int _tmpOrder_index;
                _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrder_index(_tmpOrder_index);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLock;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfLock);
                // Reads back the 1/0 written by the adapters; any nonzero stored value yields a
                // locked bean.
                _tmpLock = _tmp_2 != 0;
                _item.setLock(_tmpLock);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _item.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMDownload);
                _tmpMDownload = _tmp_3 != 0;
                _item.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_4 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DbLiveFilterBean> getAllDownloadedListByOrder() {
        // Narrows getDownloadListOrderAsc further: type must be 2 and is_download must be exactly
        // 1, so a row storing any other nonzero value there is excluded even though the mapping
        // below would read it as true.
        final String _sql = "select * FROM tb_live_filter WHERE type = 2 AND is_download= 1 ORDER BY order_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zipPath");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("isNew");
            final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
            final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            // Sized to the filtered row count, not the whole table.
            final List<DbLiveFilterBean> _result = new ArrayList<DbLiveFilterBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DbLiveFilterBean _item;
                _item = new DbLiveFilterBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final ResourceType _tmpMResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMResType);
                _tmpMResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpMResType);
                final int _tmpOrder_index;
                _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrder_index(_tmpOrder_index);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLock;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfLock);
                _tmpLock = _tmp_2 != 0;
                _item.setLock(_tmpLock);
                final String _tmpMDownloadUrl;
                _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
                _item.setDownloadUrl(_tmpMDownloadUrl);
                final boolean _tmpMDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMDownload);
                // Because the WHERE clause demands is_download = 1, this always maps to true for
                // rows returned here.
                _tmpMDownload = _tmp_3 != 0;
                _item.setDownload(_tmpMDownload);
                final boolean _tmpMNeedPay;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMNeedPay);
                _tmpMNeedPay = _tmp_4 != 0;
                _item.setNeedPay(_tmpMNeedPay);
                // Rows are appended in cursor order, so the list keeps the ascending order_index
                // order from the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs whether the loop finishes or a column read throws, so the cursor and
            // the pooled query are never left held.
            _cursor.close();
            _statement.release();
        }
    }
}
