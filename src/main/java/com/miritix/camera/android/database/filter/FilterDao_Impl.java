/*
 * Stores filter records in the tb_filter table through Room and rebuilds DbFilterBean objects from
 * its rows. Writes go through three entity adapters (insert-or-replace, delete by _id,
 * update-or-replace by _id) and three shared statements that each change or delete by a single
 * column. Every write method runs inside its own transaction on the database passed to the
 * constructor. Reads bind a pooled query, walk the cursor, and copy all thirteen columns into
 * fresh beans, then close the cursor and release the query in a finally block. Resource types are
 * kept as integers through ResourceTypeConverter, and boolean flags as 1 or 0.
 */
package com.miritix.camera.android.database.filter;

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
 * The adapter fields are declared with raw types but hold generic anonymous subclasses, so calls
 * such as insert(bean) on them raise unchecked warnings, which this annotation silences for the
 * whole class.
 */
@SuppressWarnings("unchecked")
public class FilterDao_Impl implements FilterDao {
  /**
   * Database that every adapter and shared statement below is built against; it also supplies the
   * transactions wrapped around each write and the cursors returned by each read.
   */
  private final RoomDatabase __db;
  /**
   * Built once in the constructor and reused by insert and insertList; its SQL replaces an
   * existing row whose key clashes instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbFilterBean;
  /**
   * Deletion and update adapters both match rows by _id only, so a bean must carry the id of a
   * stored row for either to have any effect.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbFilterBean;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbFilterBean;
  /**
   * Each shared statement holds one compiled statement that acquire hands out and release gives
   * back, so every method that acquires one must release it in its finally block or later calls
   * cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFilterByPackageName;
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;
  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchVideoTime;

  /**
   * Only builds the adapters and statements; the SQL strings they return from createQuery are what
   * Room compiles when a statement is needed.
   */
  public FilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbFilterBean = new EntityInsertionAdapter<DbFilterBean>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow the column list in order and match bind positions 1 to
        // 13 below. nullif(?, 0) turns an id of 0 into NULL, so a new bean whose id is still 0 is
        // written with a NULL key rather than the literal 0. Because of OR REPLACE, inserting a
        // bean whose id already exists overwrites that row.
        return "INSERT OR REPLACE INTO `tb_filter`(`_id`,`packageName`,`name`,`type`,`res_type`,`order_index`,`zipPath`,`isNew`,`lock`,`download_url`,`is_download`,`need_pay`,`watch_video_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFilterBean value) {
        // Position 1 feeds the nullif in the SQL, so the raw int id is bound here and the zero
        // check happens inside SQLite.
        stmt.bindLong(1, value.getId());
        // Each nullable string column follows this pattern: a null field is bound as SQL NULL
        // instead of being passed to bindString.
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
        // The resource type enum is stored as the integer that ResourceTypeConverter.toType
        // returns; the read methods reverse it with fromType, so the two conversions must stay
        // inverse for a round trip to give back the same value.
        stmt.bindLong(5, ResourceTypeConverter.toType(value.getResType()));
        stmt.bindLong(6, value.getOrder_index());
        if (value.getZipPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getZipPath());
        }
        // Booleans are written as 1 or 0. The readers treat any non-zero value as true, and the
        // downloaded-list queries filter on is_download = 1, which matches what this bind writes
        // for true.
        stmt.bindLong(8, value.isNew() ? 1 : 0);
        stmt.bindLong(9, value.isLock() ? 1 : 0);
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDownloadUrl());
        }
        stmt.bindLong(11, value.isDownload() ? 1 : 0);
        stmt.bindLong(12, value.isNeedPay() ? 1 : 0);
        // The watch time is written as text, so it is stored exactly as the string the bean holds
        // and is read back with getString.
        if (value.getWatchVideoTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWatchVideoTime());
        }
      }
    };
    this.__deletionAdapterOfDbFilterBean = new EntityDeletionOrUpdateAdapter<DbFilterBean>(__db) {
      @Override
      public String createQuery() {
        // Matches by key only; the other fields of the bean are ignored, and a bean whose id
        // matches no row deletes nothing.
        return "DELETE FROM `tb_filter` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFilterBean value) {
        // Only the id is bound, so a bean built with just setId is enough to delete its row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbFilterBean = new EntityDeletionOrUpdateAdapter<DbFilterBean>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, _id included, from the bean and matches the row by its current _id.
        // OR REPLACE means a clash with another row on a unique constraint deletes that other row
        // rather than aborting the update. A bean whose id matches no row changes nothing, and
        // unlike insert, no row is created.
        return "UPDATE OR REPLACE `tb_filter` SET `_id` = ?,`packageName` = ?,`name` = ?,`type` = ?,`res_type` = ?,`order_index` = ?,`zipPath` = ?,`isNew` = ?,`lock` = ?,`download_url` = ?,`is_download` = ?,`need_pay` = ?,`watch_video_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFilterBean value) {
        // Positions 1 to 13 mirror the insert binding, except that position 1 takes the raw id
        // with no nullif.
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
        if (value.getWatchVideoTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWatchVideoTime());
        }
        // Position 14 feeds the WHERE clause with the same id as position 1. For a bean with id 7
        // this runs SET _id = 7, ... WHERE _id = 7, so update cannot move a row to a different
        // key.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteFilterByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this package name, not just one.
        final String _query = "DELETE FROM tb_filter WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new order value is parameter 1 and the row id is parameter 2, which is the order
        // that updateOrder binds them in.
        final String _query = "UPDATE tb_filter SET order_index = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWatchVideoTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the watch time on every row sharing the package name; the time is parameter 1
        // and the package name is parameter 2.
        final String _query = "UPDATE tb_filter SET watch_video_time = ? WHERE packageName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(DbFilterBean dbFilterBean) {
    // Each write opens a transaction, runs the adapter, and marks success before endTransaction.
    // If the adapter throws, success is never marked, so endTransaction rolls the work back, and
    // the exception still reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbFilterBean.insert(dbFilterBean);
      // Marking success must happen after the write and before endTransaction; endTransaction then
      // commits. Dropping this call would roll back every insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(List<DbFilterBean> list) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction. If any bean fails, the beans already
      // inserted from the same list are rolled back too, so the table never holds part of a list.
      __insertionAdapterOfDbFilterBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DbFilterBean filterEntity) {
    __db.beginTransaction();
    try {
      // handle binds the bean's id and runs the DELETE; the count of removed rows it produces is
      // not returned to the caller.
      __deletionAdapterOfDbFilterBean.handle(filterEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList(DbFilterBean... filterEntityList) {
    __db.beginTransaction();
    try {
      // Deletes each bean in the varargs array inside one transaction, so either all of the
      // matching rows go or none do. An empty array runs no statement and commits an empty
      // transaction.
      __deletionAdapterOfDbFilterBean.handleMultiple(filterEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbFilterBean filterEntity) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR REPLACE for one bean; no row is added when its id is not found.
      __updateAdapterOfDbFilterBean.handle(filterEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateList(DbFilterBean... filterEntityList) {
    __db.beginTransaction();
    try {
      // Applies all updates together in one transaction, so a failure on any bean rolls back the
      // ones before it.
      __updateAdapterOfDbFilterBean.handleMultiple(filterEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFilterByPackageName(String packageName) {
    // The statement is acquired before the transaction begins and released only after
    // endTransaction in the finally block, so it returns to the shared pool even when binding or
    // execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFilterByPackageName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null package name is bound as NULL, and since packageName = NULL is never true in SQL,
      // the call then deletes nothing.
      if (packageName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageName);
      }
      // The number of deleted rows that executeUpdateDelete returns is discarded, so callers
      // cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction; releasing first would let another caller rebind the
      // statement while this one is still in use.
      __preparedStmtOfDeleteFilterByPackageName.release(_stmt);
    }
  }

  @Override
  public void updateOrder(int order, int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // For updateOrder(5, 12) the bindings give UPDATE tb_filter SET order_index = 5 WHERE _id =
      // 12. If the two arguments are swapped, a different row is changed with no error.
      _stmt.bindLong(_argIndex, order);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // When no row has the given id, the update changes nothing and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  @Override
  public void updateWatchVideoTime(String time, String packageName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchVideoTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null time is bound as NULL and clears the watch time on the matching rows.
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      // A null package name makes the WHERE clause match nothing, so no row changes even when time
      // is set.
      if (packageName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchVideoTime.release(_stmt);
    }
  }

  @Override
  public DbFilterBean findByPackageName(String packageName) {
    // Looks up one filter by package name; the query has no ORDER BY, so the column alone decides
    // the match.
    final String _sql = "select * FROM tb_filter where packageName = ?";
    // Acquires a pooled query with room for one argument; it must be released in the finally block
    // below so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument becomes packageName = NULL, which matches no row, so findByPackageName(null)
    // returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once, before any row is read. getColumnIndexOrThrow throws
      // if a column is absent, so a table missing any of the thirteen columns fails here instead
      // of giving a half-filled bean.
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
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final DbFilterBean _result;
      // Only the first row is mapped. If several rows share the package name, the rest are
      // ignored, and with no ORDER BY, which of them comes first is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new DbFilterBean();
        final int _tmpId;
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
        final int _tmpResType;
        _tmpResType = _cursor.getInt(_cursorIndexOfMResType);
        // Converts the stored integer back into the enum; this is the inverse of the toType call
        // used when binding.
        final ResourceType _tmpMResType = ResourceTypeConverter.fromType(_tmpResType);
        _result.setResType(_tmpMResType);
        final int _tmpOrder_index;
        _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
        _result.setOrder_index(_tmpOrder_index);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _result.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        // Any non-zero integer reads as true, so a stored 2 would also give true, while only 0
        // gives false.
        _tmpIsNew = _tmp != 0;
        _result.setNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _result.setLock(_tmpLock);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _result.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMDownload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_2 != 0;
        _result.setDownload(_tmpMDownload);
        final boolean _tmpMNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_3 != 0;
        _result.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _result.setWatchVideoTime(_tmpMWatchVideoTime);
      } else {
        // An empty result returns null rather than an empty bean, so callers must check for null
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the pooled query always
      // released once the query has returned a cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbFilterBean findByName(String name) {
    // Same lookup and mapping as findByPackageName but keyed on the name column. A null name
    // matches nothing, and duplicate names yield whichever matching row the cursor returns first.
    final String _sql = "select * FROM tb_filter where name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final DbFilterBean _result;
      // Only the first matching row becomes the result; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new DbFilterBean();
        final int _tmpId;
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
        final int _tmpResType;
        _tmpResType = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType = ResourceTypeConverter.fromType(_tmpResType);
        _result.setResType(_tmpMResType);
        final int _tmpOrder_index;
        _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
        _result.setOrder_index(_tmpOrder_index);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _result.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp != 0;
        _result.setNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _result.setLock(_tmpLock);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _result.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMDownload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_2 != 0;
        _result.setDownload(_tmpMDownload);
        final boolean _tmpMNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_3 != 0;
        _result.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _result.setWatchVideoTime(_tmpMWatchVideoTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMaxOrder() {
    // MAX over the table is an aggregate, so SQLite returns one row even when the table is empty,
    // with a NULL value in that case.
    final String _sql = "select MAX(order_index) FROM tb_filter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The else branch runs only if the cursor has no row at all. For an empty table, the value
      // getInt reads from the NULL column is up to the Cursor implementation rather than this
      // code.
      if(_cursor.moveToFirst()) {
        // The single unnamed aggregate column is read by position 0, since no column name exists
        // to look up.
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
    // Mirrors getMaxOrder with MIN; the same single-row aggregate rule applies, including the NULL
    // value on an empty table.
    final String _sql = "select MIN(order_index) FROM tb_filter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Reads column 0 of the one aggregate row; this is the smallest order_index stored.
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
  public List<DbFilterBean> getDownloadListOrderAsc() {
    // Returns only rows whose type column equals 2, sorted by order_index from lowest to highest;
    // rows with equal order_index come back in no fixed order.
    final String _sql = "SELECT * FROM tb_filter WHERE type = 2 ORDER BY order_index ASC";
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
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // The list is pre-sized to the cursor's row count, so adding every row never forces the list
      // to grow.
      final List<DbFilterBean> _result = new ArrayList<DbFilterBean>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and ends the loop
      // when the rows run out, and an empty result returns an empty list rather than null.
      while(_cursor.moveToNext()) {
        final DbFilterBean _item;
        _item = new DbFilterBean();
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
        final int _tmpResType;
        _tmpResType = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType = ResourceTypeConverter.fromType(_tmpResType);
        _item.setResType(_tmpMResType);
        final int _tmpOrder_index;
        _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrder_index(_tmpOrder_index);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _item.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _item.setLock(_tmpLock);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMDownload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_2 != 0;
        _item.setDownload(_tmpMDownload);
        final boolean _tmpMNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_3 != 0;
        _item.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _item.setWatchVideoTime(_tmpMWatchVideoTime);
        // Each row gets its own new bean, so the returned list shares no objects between entries.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbFilterBean> getAllListByOrder() {
    // Returns every row in ascending order_index, since ORDER BY defaults to ascending; unlike
    // getDownloadListOrderAsc, it applies no type filter.
    final String _sql = "select * FROM tb_filter ORDER BY order_index";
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
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // Same pre-sizing as the other list reads; an empty table gives an empty list.
      final List<DbFilterBean> _result = new ArrayList<DbFilterBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbFilterBean _item;
        _item = new DbFilterBean();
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
        final int _tmpResType;
        _tmpResType = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType = ResourceTypeConverter.fromType(_tmpResType);
        _item.setResType(_tmpMResType);
        final int _tmpOrder_index;
        _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrder_index(_tmpOrder_index);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _item.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _item.setLock(_tmpLock);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMDownload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_2 != 0;
        _item.setDownload(_tmpMDownload);
        final boolean _tmpMNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_3 != 0;
        _item.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _item.setWatchVideoTime(_tmpMWatchVideoTime);
        // Beans are added in cursor order, which keeps the order_index sort in the returned list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbFilterBean> getDownloadedListByOrder() {
    // Matches only rows whose is_download value is exactly 1, which is what the adapters write for
    // true. Rows of every type are included, sorted ascending by order_index.
    final String _sql = "select * FROM tb_filter WHERE is_download= 1 ORDER BY order_index";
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
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // The list capacity matches the number of downloaded rows the cursor found.
      final List<DbFilterBean> _result = new ArrayList<DbFilterBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbFilterBean _item;
        _item = new DbFilterBean();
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
        final int _tmpResType;
        _tmpResType = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType = ResourceTypeConverter.fromType(_tmpResType);
        _item.setResType(_tmpMResType);
        final int _tmpOrder_index;
        _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrder_index(_tmpOrder_index);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _item.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _item.setLock(_tmpLock);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMDownload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_2 != 0;
        _item.setDownload(_tmpMDownload);
        final boolean _tmpMNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_3 != 0;
        _item.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _item.setWatchVideoTime(_tmpMWatchVideoTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbFilterBean> getAllDownloadedListByOrder() {
    // Both conditions must hold: the row's type is 2 and its is_download value is 1. This gives
    // the downloaded subset of what getDownloadListOrderAsc returns, in the same ascending order.
    final String _sql = "select * FROM tb_filter WHERE type = 2 AND is_download= 1 ORDER BY order_index";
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
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // An empty list comes back when no row passes both filters; the method never returns null.
      final List<DbFilterBean> _result = new ArrayList<DbFilterBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbFilterBean _item;
        _item = new DbFilterBean();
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
        final int _tmpResType;
        _tmpResType = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType = ResourceTypeConverter.fromType(_tmpResType);
        _item.setResType(_tmpMResType);
        final int _tmpOrder_index;
        _tmpOrder_index = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrder_index(_tmpOrder_index);
        final String _tmpZipPath;
        _tmpZipPath = _cursor.getString(_cursorIndexOfZipPath);
        _item.setZipPath(_tmpZipPath);
        final boolean _tmpIsNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp != 0;
        _item.setNew(_tmpIsNew);
        final boolean _tmpLock;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp_1 != 0;
        _item.setLock(_tmpLock);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMDownload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_2 != 0;
        _item.setDownload(_tmpMDownload);
        final boolean _tmpMNeedPay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_3 != 0;
        _item.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _item.setWatchVideoTime(_tmpMWatchVideoTime);
        // The cursor's order is kept, so the result stays sorted by order_index.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
