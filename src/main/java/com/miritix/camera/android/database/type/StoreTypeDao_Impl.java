/*
 * Implements StoreTypeDao with Room's statement adapters. Each operation binds bean fields or
 * arguments to positional SQL parameters and runs them on the RoomDatabase passed to the
 * constructor. Every write opens a transaction, marks it successful only after the statement
 * completes and ends it in finally, so an exception leaves the data unchanged. Reads acquire a
 * pooled RoomSQLiteQuery, copy each cursor row into a new StoreTypeBean, and release both the
 * cursor and the query in finally. ResourceType values cross into the table as ints through
 * ResourceTypeConverter, in both the bind and read paths, so the two mappings must stay inverse.
 */
package com.miritix.camera.android.database.type;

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

@SuppressWarnings({"ALL", "UnnecessaryFinalModifier"})
public class StoreTypeDao_Impl implements StoreTypeDao {
  // Every statement and transaction in this class runs on this database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every call to the insert methods.
  private final EntityInsertionAdapter __insertionAdapterOfStoreTypeBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStoreTypeBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStoreTypeBean;

  // Backs delete(int, ResourceType); the _1 statement backs delete(ResourceType).
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public StoreTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoreTypeBean = new EntityInsertionAdapter<StoreTypeBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a fresh rowid: a new bean with mId 0
        // gets a new id, while mId 7 overwrites row 7. OR REPLACE also removes any existing row
        // that shares the server_id and res_type pair.
        return "INSERT OR REPLACE INTO `tb_store_type`(`_id`,`server_id`,`type_name`,`res_type`,`logo_url`,`order_index`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreTypeBean value) {
        // Parameter positions follow the column order in createQuery, so reordering one without
        // the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        // Null strings go through bindNull, because bindString rejects null.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The enum is written as the int that ResourceTypeConverter.toType returns.
        stmt.bindLong(4, ResourceTypeConverter.toType(value.getResType()));
        if (value.getLogoUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLogoUrl());
        }
        stmt.bindLong(6, value.getOrderIndex());
      }
    };
    this.__deletionAdapterOfStoreTypeBean = new EntityDeletionOrUpdateAdapter<StoreTypeBean>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key selects the row to delete; the bean's other fields are not bound.
        return "DELETE FROM `tb_store_type` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreTypeBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStoreTypeBean = new EntityDeletionOrUpdateAdapter<StoreTypeBean>(__db) {
      @Override
      public String createQuery() {
        // _id is also set, to its own value, so the bean's id is bound twice, once in SET and once
        // in WHERE. OR ROLLBACK aborts and rolls back the caller's transaction on a constraint
        // conflict.
        return "UPDATE OR ROLLBACK `tb_store_type` SET `_id` = ?,`server_id` = ?,`type_name` = ?,`res_type` = ?,`logo_url` = ?,`order_index` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreTypeBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, ResourceTypeConverter.toType(value.getResType()));
        if (value.getLogoUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLogoUrl());
        }
        stmt.bindLong(6, value.getOrderIndex());
        // The seventh parameter is the WHERE key; a bean whose id matches no row updates nothing.
        stmt.bindLong(7, value.getId());
      }
    };
    // Shared statements are compiled for reuse and handed out by acquire, so every acquire must be
    // paired with a release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_store_type WHERE server_id = ? AND res_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_store_type WHERE res_type = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(StoreTypeBean... strickerTypes) {
    // setTransactionSuccessful runs only after every bean is written. If any insert throws,
    // endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoreTypeBean.insert(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<StoreTypeBean> strickerTypes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoreTypeBean.insert(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(StoreTypeBean strickerType) {
    __db.beginTransaction();
    try {
      // The id is computed before the commit, which happens in finally once the return value is
      // already fixed.
      long _result = __insertionAdapterOfStoreTypeBean.insertAndReturnId(strickerType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(StoreTypeBean strickerTypes) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoreTypeBean.handle(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(StoreTypeBean... strickerTypes) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element, all inside this one transaction.
      __deletionAdapterOfStoreTypeBean.handleMultiple(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<StoreTypeBean> strickerTypes) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStoreTypeBean.handleMultiple(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(StoreTypeBean strickerTypes) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStoreTypeBean.handle(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(StoreTypeBean... strickerTypes) {
    __db.beginTransaction();
    try {
      // Under OR ROLLBACK, a conflict on any element rolls back the transaction opened here, so
      // earlier elements of the batch are undone too.
      __updateAdapterOfStoreTypeBean.handleMultiple(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<StoreTypeBean> strickerTypes) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStoreTypeBean.handleMultiple(strickerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int serverId, ResourceType resourceType) {
    // The statement is acquired before the try and released in finally after endTransaction, so it
    // goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, serverId);
      _argIndex = 2;
      // The enum is bound as the same int the insert adapter writes; a different mapping would
      // match no rows.
      final int _tmp = ResourceTypeConverter.toType(resourceType);
      _stmt.bindLong(_argIndex, _tmp);
      // The number of deleted rows is ignored, so deleting a pair that is absent is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(ResourceType resourceType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp = ResourceTypeConverter.toType(resourceType);
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public List<StoreTypeBean> getStoreType(ResourceType resourceType) {
    final String _sql = "SELECT * FROM tb_store_type WHERE res_type = ? ORDER BY order_index ASC";
    // The second argument is the number of parameters to bind; the query object is pooled and is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = ResourceTypeConverter.toType(resourceType);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query, and getColumnIndexOrThrow throws if
      // any of these columns is missing.
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("type_name");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMLogoUrl = _cursor.getColumnIndexOrThrow("logo_url");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      // Sized to the row count; an empty result yields an empty list, not null.
      final List<StoreTypeBean> _result = new ArrayList<StoreTypeBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoreTypeBean _item;
        _item = new StoreTypeBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final int _tmpMServerId;
        _tmpMServerId = _cursor.getInt(_cursorIndexOfMServerId);
        _item.setServerId(_tmpMServerId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int _tmp_1;
        // res_type is read as an int and mapped back with ResourceTypeConverter.fromType, the
        // counterpart of the toType used when binding.
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType;
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final String _tmpMLogoUrl;
        _tmpMLogoUrl = _cursor.getString(_cursorIndexOfMLogoUrl);
        _item.setLogoUrl(_tmpMLogoUrl);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StoreTypeBean> getStoreType(int serverId, ResourceType resourceType) {
    final String _sql = "SELECT * FROM tb_store_type WHERE server_id = ? AND res_type = ? ORDER BY order_index ASC";
    // Two parameters: the server id at position 1 and the resource type at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    _argIndex = 2;
    final int _tmp = ResourceTypeConverter.toType(resourceType);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("type_name");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMLogoUrl = _cursor.getColumnIndexOrThrow("logo_url");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final List<StoreTypeBean> _result = new ArrayList<StoreTypeBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoreTypeBean _item;
        _item = new StoreTypeBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final int _tmpMServerId;
        _tmpMServerId = _cursor.getInt(_cursorIndexOfMServerId);
        _item.setServerId(_tmpMServerId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        final ResourceType _tmpMResType;
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final String _tmpMLogoUrl;
        _tmpMLogoUrl = _cursor.getString(_cursorIndexOfMLogoUrl);
        _item.setLogoUrl(_tmpMLogoUrl);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int maxOrder() {
    final String _sql = "select MAX(order_index) FROM tb_store_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate without GROUP BY yields one row, so the else branch covers only a cursor with
      // no rows; the value comes from column 0.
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

  @Override
  public int minOrder() {
    final String _sql = "select MIN(order_index) FROM tb_store_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Follows the same pattern as maxOrder; the result spans rows of every resource type in the
      // table.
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
}
