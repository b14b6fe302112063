/*
 * Maps sticker records between `DbStickerBean` objects and the `tb_sticker` table of a Room
 * database. Writes go through one of three entity adapters (insert-or-replace, delete by `_id`,
 * full-row update) or through five shared single-purpose UPDATE/DELETE statements, and each write
 * runs inside its own transaction on `db`. Reads build a pooled `RoomSQLiteQuery`, run it on `db`,
 * and copy each cursor row column by column into a new bean. `res_type` is stored as the int from
 * `ResourceTypeConverter.toType` and read back through `fromType`, so those two must stay
 * inverses. All adapters and statements are created once in the constructor and reused for the
 * object's lifetime.
 */
package com.miritix.camera.android.database.sticker;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.miritix.camera.android.edit.base.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements `StickerDao` by hand-written SQL bound to `tb_sticker`. No method here holds state
 * between calls except the reusable adapters and statements, so one instance can serve the whole
 * database. The annotation silences the raw-type warnings from the untyped adapter fields below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class StickerDao_Impl implements StickerDao {
    // Database every statement, query and transaction in this class runs against; it is also
    // handed to each adapter and shared statement so they compile against the same connection.
    private final RoomDatabase db;

    // Insert-or-replace adapter; the rows it writes replace any row with the same `_id`. Used by
    // all three `insert` overloads.
    private final EntityInsertionAdapter insertionAdapter;

    // Deletes one row per bean, matching only on `_id`, so the bean's other fields are ignored
    // when deleting.
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    // Rewrites all fourteen columns of the row whose `_id` matches the bean; used by all three
    // `update` overloads.
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    // Reusable statement that removes every row with a given `package_name`, used by
    // `delete(String)`.
    private final SharedSQLiteStatement deleteStatement;

    // Reusable statement that stores the zip path and sets the downloaded flag in a single write,
    // used by `updateToDownloaded`.
    private final SharedSQLiteStatement updateToDownloadedStatement;

    // Reusable statement that sets `order_index` for one row chosen by `_id`.
    private final SharedSQLiteStatement updateOrderStatement;

    // Reusable statement that sets `order_index` for every row sharing a `package_name`.
    private final SharedSQLiteStatement updateOrderByPackageStatement;

    // Reusable statement for `watch_video_time`, shared by both `updateWatchVideoTime` overloads;
    // each call acquires it and releases it when done.
    private final SharedSQLiteStatement updateWatchVideoTimeStatement;

    // Builds every adapter and shared statement up front from `db`. Each one supplies its SQL
    // through `createQuery`, and its `bind` method fills the numbered `?` placeholders in the
    // order the SQL lists the columns. A column added to the table must be added in the SQL, in
    // every `bind`, and in every cursor-reading method below.
    public StickerDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<DbStickerBean>(db) {
            public String createQuery() {
                // The fourteen placeholders follow the column list in order. `nullif(?, 0)` turns
                // an id of 0 into NULL, so a bean whose id is still 0 does not claim key 0 and the
                // table supplies the key instead. For example, id 0 is stored with a table-chosen
                // key, while id 7 replaces any existing row 7 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `tb_sticker`(`_id`,`package_name`,`name`,`res_type`,`type`,`order_index`,`zip_path`,`download_url`,`is_vip_resource`,`is_new`,`lock_status`,`is_download`,`need_pay`,`watch_video_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 14 from the bean's getters, in the same order as the column
            // list in the SQL above; swapping two bind indexes would store values in the wrong
            // columns without any error.
            public void bind(SupportSQLiteStatement stmt, DbStickerBean value) {
                // Placeholder 1 feeds `nullif`, so binding 0 here is what makes the database
                // choose the key.
                stmt.bindLong(1, value.getId());
                // Nullable string fields are bound as SQL NULL rather than passed through
                // `bindString`, which applies to the package name here and to name, zip path,
                // download URL and watch time below.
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
                // The resource type enum is stored as the int from `ResourceTypeConverter.toType`;
                // readers reverse it with `fromType`, so the mapping must not change while rows
                // exist.
                stmt.bindLong(4, ResourceTypeConverter.toType(value.getResType()));
                // `type` and `order_index` are plain ints and are bound directly, with no null
                // check since the getters yield primitives.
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
                // Each boolean is stored as 1 or 0; readers treat any nonzero value as true, so 1
                // and 0 round-trip exactly.
                stmt.bindLong(9, value.isVipResource() ? 1 : 0);
                stmt.bindLong(10, value.isNew() ? 1 : 0);
                stmt.bindLong(11, value.isLockStatus() ? 1 : 0);
                stmt.bindLong(12, value.isDownload() ? 1 : 0);
                stmt.bindLong(13, value.isNeedPay() ? 1 : 0);
                // The watch time is bound as text here, and readers take it back with `getString`.
                if (value.getWatchVideoTime() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getWatchVideoTime());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DbStickerBean>(db) {
            public String createQuery() {
                // Matches on `_id` alone; a bean whose id has no row deletes nothing and raises no
                // error.
                return "DELETE FROM `tb_sticker` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbStickerBean value) {
                // Only the id is bound, because the DELETE has a single placeholder.
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DbStickerBean>(db) {
            public String createQuery() {
                // OR ROLLBACK means that if a constraint fails, SQLite rolls back the whole
                // enclosing transaction, which here is the one opened by the calling `update`
                // method. Placeholders 1 to 14 are the new values, and placeholder 15 selects the
                // row.
                return "UPDATE OR ROLLBACK `tb_sticker` SET `_id` = ?,`package_name` = ?,`name` = ?,`res_type` = ?,`type` = ?,`order_index` = ?,`zip_path` = ?,`download_url` = ?,`is_vip_resource` = ?,`is_new` = ?,`lock_status` = ?,`is_download` = ?,`need_pay` = ?,`watch_video_time` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbStickerBean value) {
                // `_id` is written back to the same value it is matched on, so an update never
                // moves a row to another key.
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
                // The same enum-to-int conversion as the insert adapter keeps updated rows
                // readable by `fromType`.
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
                stmt.bindLong(9, value.isVipResource() ? 1 : 0);
                stmt.bindLong(10, value.isNew() ? 1 : 0);
                stmt.bindLong(11, value.isLockStatus() ? 1 : 0);
                stmt.bindLong(12, value.isDownload() ? 1 : 0);
                stmt.bindLong(13, value.isNeedPay() ? 1 : 0);
                if (value.getWatchVideoTime() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getWatchVideoTime());
                }
                // Placeholder 15 is the WHERE key. It uses the same id as placeholder 1, so a bean
                // whose id has no row updates nothing.
                stmt.bindLong(15, value.getId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            public String createQuery() {
                // Deletes every sticker sharing the package name, which may be zero, one or
                // several rows.
                final String query = "DELETE FROM tb_sticker WHERE package_name = ?";
                return query;
            }
        };
        this.updateToDownloadedStatement = new SharedSQLiteStatement(db) {
            public String createQuery() {
                // Setting `zip_path` and `is_download = 1` in one statement means no reader can
                // see the row flagged as downloaded without its path.
                final String query = "UPDATE tb_sticker SET zip_path = ?, is_download = 1 WHERE _id = ?";
                return query;
            }
        };
        this.updateOrderStatement = new SharedSQLiteStatement(db) {
            public String createQuery() {
                // Placeholder 1 is the new order and placeholder 2 is the `_id`; `updateOrder(int,
                // int)` binds them in that sequence.
                final String query = "UPDATE tb_sticker SET order_index = ? WHERE _id = ?";
                return query;
            }
        };
        this.updateOrderByPackageStatement = new SharedSQLiteStatement(db) {
            public String createQuery() {
                // Unlike the id-based variant, this changes `order_index` on every row with the
                // package name, giving them all the same order value.
                final String query = "UPDATE tb_sticker SET order_index = ? WHERE package_name = ?";
                return query;
            }
        };
        this.updateWatchVideoTimeStatement = new SharedSQLiteStatement(db) {
            public String createQuery() {
                // Placeholder 1 is the time and placeholder 2 is the package name; both overloads
                // of `updateWatchVideoTime` bind in this order.
                final String query = "UPDATE tb_sticker SET watch_video_time = ? WHERE package_name = ?";
                return query;
            }
        };
    }

    // Inserts all beans in one transaction. If any insert throws, `setTransactionSuccessful` is
    // never reached and `endTransaction` rolls back the earlier rows too, so the batch is all or
    // nothing.
    public void insert(DbStickerBean... stickerBeans) {
        db.beginTransaction();
        try {
            insertionAdapter.insert(stickerBeans);
            // Marking success must come after the last write and before `endTransaction`; without
            // it the finally block would roll back even a successful batch.
            db.setTransactionSuccessful();
        } finally {
            // Runs on success and on exception alike, committing only if the transaction was
            // marked successful.
            db.endTransaction();
        }
    }

    // Same all-or-nothing behaviour as the varargs overload, taking its beans from a list.
    public void insert(List<DbStickerBean> stickerBeanList) {
        db.beginTransaction();
        try {
            insertionAdapter.insert(stickerBeanList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Inserts one bean and returns the row id of the written row, which is the key the table chose
    // when the bean's id was 0.
    public long insert(DbStickerBean stickerBean) {
        db.beginTransaction();
        try {
            // The id is captured before committing, and the value is returned only after the
            // finally block has ended the transaction.
            long _result = insertionAdapter.insertAndReturnId(stickerBean);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    // Deletes the row matching the bean's `_id` inside its own transaction; the number of deleted
    // rows that `handle` returns is discarded.
    public void delete(DbStickerBean dbStickerBean) {
        db.beginTransaction();
        try {
            deletionAdapter.handle(dbStickerBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Deletes each bean's row by `_id` in one transaction, so a failure part way through leaves
    // all rows in place.
    public void delete(DbStickerBean... stickerBeans) {
        db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(stickerBeans);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // List form of the batch delete, with the same single-transaction rule.
    public void delete(List<DbStickerBean> stickerBeanList) {
        db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(stickerBeanList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Overwrites every column of the row matching the bean's id. The count of changed rows is
    // discarded, so a missing row is silent.
    public void update(DbStickerBean stickerBean) {
        db.beginTransaction();
        try {
            // A constraint failure here rolls back through OR ROLLBACK and then propagates;
            // `endTransaction` still runs in the finally block.
            updateAdapter.handle(stickerBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Updates each bean's row within one transaction; a failing bean undoes the updates already
    // applied in this call.
    public void update(DbStickerBean... stickerBeans) {
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(stickerBeans);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // List form of the batch update, with the same single-transaction rule.
    public void update(List<DbStickerBean> stickerBeanList) {
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(stickerBeanList);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Removes every row whose `package_name` equals the argument. Passing null binds NULL, and
    // `package_name = NULL` is never true in SQL, so null deletes nothing.
    public void delete(String packageName) {
        // The shared statement is acquired before the transaction opens and released only after it
        // ends, so the compiled statement is reused across calls instead of being recompiled.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            // The count of affected rows is ignored, so deleting an unknown package name succeeds
            // silently.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Release must follow every acquire, even after an exception, or the shared statement
            // is never handed back; that is why it sits in the finally block after
            // `endTransaction`.
            deleteStatement.release(_stmt);
        }
    }

    // Records the unzipped path for the sticker with this id and flags it downloaded. An unknown
    // id changes nothing, and a null path stores NULL while still setting `is_download` to 1.
    public void updateToDownloaded(int id, String path) {
        final SupportSQLiteStatement _stmt = updateToDownloadedStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            if (path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, path);
            }
            // The id goes in placeholder 2 because the SQL lists `zip_path` first and `_id` only
            // in the WHERE clause.
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateToDownloadedStatement.release(_stmt);
        }
    }

    // Sets the order of one row chosen by id. The argument order is (order, id), matching
    // placeholder order, so swapping the arguments at a call site would silently update the wrong
    // row.
    public void updateOrder(int order, int id) {
        final SupportSQLiteStatement _stmt = updateOrderStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, order);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateOrderStatement.release(_stmt);
        }
    }

    // Gives every row with the package name the same `order_index`; a null package name binds NULL
    // and matches no rows.
    public void updateOrder(int order, String packageName) {
        final SupportSQLiteStatement _stmt = updateOrderByPackageStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, order);
            _argIndex = 2;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateOrderByPackageStatement.release(_stmt);
        }
    }

    // Binds the time as an integer into `watch_video_time`. Readers fetch that column with
    // `getString`, which returns the number's text form, so 1500 is read back as "1500".
    public void updateWatchVideoTime(long time, String packageName) {
        final SupportSQLiteStatement _stmt = updateWatchVideoTimeStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            // The long is bound directly with no null case, since a primitive cannot be null.
            _stmt.bindLong(_argIndex, time);
            _argIndex = 2;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateWatchVideoTimeStatement.release(_stmt);
        }
    }

    // Text form of the watch-time update. A null time clears the column for every row with the
    // package name, and a null package name matches nothing.
    public void updateWatchVideoTime(String time, String packageName) {
        final SupportSQLiteStatement _stmt = updateWatchVideoTimeStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            if (time == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, time);
            }
            _argIndex = 2;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateWatchVideoTimeStatement.release(_stmt);
        }
    }

    // Returns the largest `order_index` in the table; with orders 3, 5 and 9 it returns 9. The
    // query holds a single aggregate and takes no arguments, so zero placeholders are requested.
    public int maxOrder() {
        final String _sql = "select MAX(order_index) FROM tb_sticker";
        // Queries take a pooled statement object sized for their argument count; it is returned to
        // the pool by `release` in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            // An aggregate without GROUP BY yields exactly one row, so the else branch only covers
            // a cursor with no rows. On an empty table that row holds NULL, and what `getInt`
            // returns for it depends on the cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, on both normal return and
            // exception.
            _cursor.close();
            _statement.release();
        }
    }

    // Mirror of `maxOrder` returning the smallest `order_index`; with orders 3, 5 and 9 it returns
    // 3.
    public int minOrder() {
        final String _sql = "select MIN(order_index) FROM tb_sticker";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            // Reads column 0, the only column the aggregate produces.
            if (_cursor.moveToFirst()) {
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

    // Lists downloaded stickers by ascending `order_index`. Rows with equal order come back in an
    // order SQLite does not fix. The read runs on `db` without opening a transaction.
    public List<DbStickerBean> getAllDownloadedListByOrder() {
        final String _sql = "SELECT * FROM tb_sticker WHERE is_download = 1 ORDER BY order_index ASC";
        // No placeholders: the downloaded filter is the literal 1 in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            // Column positions are looked up once by name, not per row, and
            // `getColumnIndexOrThrow` fails fast if a column is missing from the table.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            // The list is presized to the row count so that adding rows never grows it.
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            // `moveToNext` starts before the first row, so each row is visited once and an empty
            // result yields an empty list, never null.
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp;
                // The stored int goes back through `ResourceTypeConverter.fromType`; an int it
                // does not map is handled however that converter handles it.
                _tmp = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_1;
                // Any nonzero stored value reads as true, so a stored 2 would also become true.
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_1 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_2 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_3 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_4 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_5 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                // `getString` returns null for a NULL column, so an unset watch time stays null on
                // the bean.
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            // The cursor and query are released in the finally block after the list is returned,
            // so callers receive plain beans with no open cursor.
            return _result;
        } finally {
            // Closing here frees the cursor even if a column lookup or converter call threw part
            // way through the rows.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every sticker regardless of download state, sorted by `order_index`; ORDER BY
    // defaults to ascending in SQL.
    public List<DbStickerBean> getAllListByOrder() {
        // No WHERE clause and no placeholders, so the pooled query is acquired with zero
        // arguments.
        final String _sql = "select * FROM tb_sticker ORDER BY order_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            // Same by-name column lookup as the other list readers; every reader must list all
            // fourteen columns so that beans come back complete.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResType);
                // Same enum conversion as every other reader, so all readers agree on how
                // `res_type` maps back to the enum.
                _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_1 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_2 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_3 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_4 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_5 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            // An empty table gives an empty list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counterpart of `getAllDownloadedListByOrder` for rows whose `is_download` is exactly 0, in
    // ascending order. Between the two, every row stored with 0 or 1 is covered.
    public List<DbStickerBean> getUnDownloadedStickers() {
        // The literal 0 matches only an exact zero, while readers treat any nonzero as downloaded,
        // so a row holding some other value appears in neither downloaded list.
        final String _sql = "SELECT * FROM tb_sticker WHERE is_download = 0 ORDER BY order_index ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            // The result holds fresh beans built from the cursor; changing them does not touch the
            // table until they are passed to `update` or `insert`.
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_1 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_2 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_3 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_4 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_5 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Filters by resource type using the same enum-to-int conversion as the writers, sorted by
    // ascending order, with download state ignored.
    public List<DbStickerBean> getStickersByType(com.miritix.camera.android.edit.base.ResourceType resourceType) {
        final String _sql = "SELECT * FROM tb_sticker WHERE res_type = ? ORDER BY order_index ASC";
        // One placeholder is reserved for the converted type.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        // The filter value must be converted exactly as the adapters do, or no stored row would
        // match.
        _tmp = ResourceTypeConverter.toType(resourceType);
        // Arguments are bound before `db.query` runs; the cursor is opened only after binding is
        // complete.
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_2 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_3 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_4 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_5 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_6 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Narrows `getStickersByType` to either downloaded or not-downloaded rows. `isDownload` true
    // matches stored 1 and false matches stored 0.
    public List<DbStickerBean> getStickersByType(com.miritix.camera.android.edit.base.ResourceType resourceType, boolean isDownload) {
        final String _sql = "SELECT * FROM tb_sticker WHERE res_type = ? AND is_download = ? ORDER BY order_index ASC";
        // Two placeholders: the converted type first, then the download flag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int _tmp;
        _tmp = ResourceTypeConverter.toType(resourceType);
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1;
        // The flag is bound as 1 or 0 to match how the adapters write booleans.
        _tmp_1 = isDownload ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_1);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp_2);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_3 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_4 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_5 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_6 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_7 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the first row with this package name, or null when none match. With no ORDER BY,
    // which row counts as first is not defined when several rows share the name.
    public DbStickerBean findByPackageName(String packageName) {
        final String _sql = "select * FROM tb_sticker where package_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds NULL, and `package_name = NULL` matches no row, so the method returns
        // null.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            final DbStickerBean _result;
            // Only the first row is read; any further matching rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp);
                _result.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _result.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _result.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _result.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_1 != 0;
                _result.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_2 != 0;
                _result.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_3 != 0;
                _result.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_4 != 0;
                _result.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_5 != 0;
                _result.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _result.setWatchVideoTime(_tmpWatchVideoTime);
            } else {
                // No matching row gives null rather than an empty bean, so callers must check for
                // null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns rows whose `type` equals the argument and whose stored `res_type` is the literal 1,
    // filtered by download state and sorted ascending. The 1 is compared against the raw stored
    // int, not passed through the converter.
    public List<DbStickerBean> getAllDownloadNormalListByOrder(int type, boolean isDownload) {
        // Placeholder 1 is `type` and placeholder 2 is `is_download`; the literal `res_type = 1`
        // takes no placeholder.
        final String _sql = "select * FROM tb_sticker WHERE type = ? AND res_type = 1 AND is_download= ? ORDER BY order_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // `type` is a plain int and is bound unchanged.
        _statement.bindLong(_argIndex, type);
        _argIndex = 2;
        final int _tmp;
        // True binds 1 and false binds 0, matching the stored boolean encoding.
        _tmp = isDownload ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            // Same row-to-bean copy as the other readers, reading the converter result into
            // `_tmp_1` because `_tmp` already holds the bound flag.
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_2 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_3 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_4 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_5 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_6 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            // Returns an empty list when no row matches both filters.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Like `getStickersByType`, but keeps only rows whose stored `type` is the literal 1, sorted
    // by ascending `order_index`.
    @Override
    public List<DbStickerBean> getInnerStickersByType(ResourceType resourceType) {
        // Only `res_type` is a placeholder; the `type = 1` filter is fixed in the SQL, so a single
        // argument is reserved.
        final String _sql = "SELECT * FROM tb_sticker WHERE res_type = ? AND type = 1  ORDER BY order_index ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        // Converted with `toType` so the bound int matches what the adapters stored for that enum
        // value.
        _tmp = ResourceTypeConverter.toType(resourceType);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
            final int _cursorIndexOfZipPath = _cursor.getColumnIndexOrThrow("zip_path");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
            final int _cursorIndexOfVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
            final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
            final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
            final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
            final int _cursorIndexOfNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
            final int _cursorIndexOfWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
            // As in every list reader, the capacity comes from the cursor's row count, and the
            // list is returned even when it stays empty.
            final List<DbStickerBean> _result = new ArrayList<DbStickerBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbStickerBean _item;
                _item = new DbStickerBean();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final com.miritix.camera.android.edit.base.ResourceType _tmpResType;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
                _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
                _item.setResType(_tmpResType);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpOrderIndex;
                _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                _item.setOrderIndex(_tmpOrderIndex);
                final String _tmpZipPath;
                _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
                _item.setZipPath(_tmpZipPath);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.setDownloadUrl(_tmpDownloadUrl);
                final boolean _tmpVipResource;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfVipResource);
                _tmpVipResource = _tmp_2 != 0;
                _item.setVipResource(_tmpVipResource);
                final boolean _tmpIsNew;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_3 != 0;
                _item.setNew(_tmpIsNew);
                final boolean _tmpLockStatus;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfLockStatus);
                _tmpLockStatus = _tmp_4 != 0;
                _item.setLockStatus(_tmpLockStatus);
                final boolean _tmpIsDownload;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownload);
                _tmpIsDownload = _tmp_5 != 0;
                _item.setDownload(_tmpIsDownload);
                final boolean _tmpNeedPay;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfNeedPay);
                _tmpNeedPay = _tmp_6 != 0;
                _item.setNeedPay(_tmpNeedPay);
                final String _tmpWatchVideoTime;
                _tmpWatchVideoTime = _cursor.getString(_cursorIndexOfWatchVideoTime);
                _item.setWatchVideoTime(_tmpWatchVideoTime);
                _result.add(_item);
            }
            // Beans are complete copies of all fourteen columns, the same as every other reader
            // returns.
            return _result;
        } finally {
            // Cleanup runs in the same order as in every other reader: close the cursor, then
            // release the pooled query.
            _cursor.close();
            _statement.release();
        }
    }
}
