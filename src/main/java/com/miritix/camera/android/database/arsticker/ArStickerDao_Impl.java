/*
 * Stores and reads rows of the tb_arsticker table as DbArStickerBean objects through one
 * RoomDatabase handle. The constructor builds an insertion adapter, a deletion adapter, an update
 * adapter and four shared single-purpose statements, and the public methods reuse these objects on
 * every call. Every write method opens a transaction, runs its statement, marks success and ends
 * the transaction in a finally block, so a thrown exception rolls the write back. Read methods
 * acquire a pooled RoomSQLiteQuery, bind its arguments, copy each cursor row column by column into
 * a new bean, then close the cursor and release the query. Store and resource types pass through
 * StoreTypeConverter and ResourceTypeConverter in both directions, and booleans are kept as the
 * integers 1 and 0.
 */
package com.miritix.camera.android.database.arsticker;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.miritix.camera.android.database.StoreTypeConverter;
import com.miritix.camera.android.database.sticker.ResourceTypeConverter;
import com.miritix.camera.android.edit.base.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ArStickerDao. Its only state is the database handle and the seven statement helpers,
 * all final and all set once in the constructor, so one instance can be shared by every caller of
 * the same database.
 */
public class ArStickerDao_Impl implements ArStickerDao {
  /**
   * Database every adapter and query below runs against; its beginTransaction,
   * setTransactionSuccessful and endTransaction calls wrap each write method, and its query method
   * runs each read.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole beans with INSERT OR REPLACE; used by the three insert overloads, including the
   * one that returns the new row id.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbArStickerBean;

  /**
   * Deletes beans by their _id alone; the other bean fields play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbArStickerBean;

  /**
   * Rewrites every column of the row whose _id equals the bean's id; shared by the three update
   * overloads.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbArStickerBean;

  /**
   * Reusable statement that removes rows by package_name, used by delete(String).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that sets order_index for one _id, used by updateOrder(int, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  /**
   * Reusable statement that sets order_index for every row with a given package_name; the _1
   * suffix only keeps it apart from the field above, which serves the other updateOrder overload.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder_1;

  /**
   * Reusable statement that writes watch_video_time for every row with a given package_name.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchVideoTime;

  /**
   * Creates each adapter and shared statement once, each tied to the same database, so the public
   * methods only bind values and execute. Each anonymous class supplies its SQL through
   * createQuery, and the entity adapters also supply bind, which maps bean getters to placeholder
   * positions.
   */
  public ArStickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbArStickerBean = new EntityInsertionAdapter<DbArStickerBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a unique
        // constraint and insert the new one, so inserting a bean whose key already exists
        // overwrites that row instead of failing. nullif(?, 0) turns an id of 0 into NULL, so a
        // bean whose id was never set is not written with the literal key 0. The seventeen
        // placeholders follow the column list in order.
        return "INSERT OR REPLACE INTO `tb_arsticker`(`_id`,`package_name`,`name`,`store_type`,`res_type`,`type`,`order_index`,`bundle_path`,`download_url`,`is_vip_resource`,`is_new`,`lock_status`,`is_download`,`icon_path`,`icon_background_path`,`need_pay`,`watch_video_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbArStickerBean value) {
        // Position 1 feeds nullif, so a bean with id 0 goes in as NULL while any other id, say 7,
        // targets or replaces row 7.
        stmt.bindLong(1, (long)value.getId());
        // Each nullable text field is checked first because bindString rejects a null value; a
        // null getter result is bound as SQL NULL instead, and the same pattern repeats for
        // positions 3, 8, 9, 14, 15 and 17.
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
        final String _tmp;
        // The int[] store type is flattened to one String by StoreTypeConverter, the same form the
        // readers below turn back with fromType; a null conversion result is stored as NULL.
        _tmp = StoreTypeConverter.toType(value.getStoreType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // ResourceTypeConverter turns the enum into an int, which is widened to long for bindLong;
        // because the result is a primitive there is no null branch here.
        stmt.bindLong(5, (long)com.miritix.camera.android.database.sticker.ResourceTypeConverter.toType(value.getResType()));
        stmt.bindLong(6, (long)value.getType());
        stmt.bindLong(7, (long)value.getOrderIndex());
        if (value.getBundlePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBundlePath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadUrl());
        }
        final int _tmp_1;
        // Booleans are written as 1 or 0; the readers below treat any nonzero value as true, so a
        // row holding 2 in is_vip_resource would still read back as true.
        _tmp_1 = value.isVipResource() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isNew() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLockStatus() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDownload() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        if (value.getIconPath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIconPath());
        }
        if (value.getIconBackgroundPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIconBackgroundPath());
        }
        final int _tmp_5;
        _tmp_5 = value.isNeedPay() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        // watch_video_time is kept as text, and position 17 is the last placeholder in the insert
        // statement.
        if (value.getWatchVideoTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWatchVideoTime());
        }
      }
    };
    this.__deletionAdapterOfDbArStickerBean = new EntityDeletionOrUpdateAdapter<DbArStickerBean>(__db) {
      @Override
      public String createQuery() {
        // Only _id selects the row; if no row has that id the statement changes nothing and raises
        // no error.
        return "DELETE FROM `tb_arsticker` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbArStickerBean value) {
        // The deletion binds just the id, so a bean whose other fields differ from the stored row
        // still removes that row.
        stmt.bindLong(1, (long)value.getId());
      }
    };
    this.__updateAdapterOfDbArStickerBean = new EntityDeletionOrUpdateAdapter<DbArStickerBean>(__db) {
      @Override
      public String createQuery() {
        // OR ROLLBACK makes SQLite abort and roll back the whole enclosing transaction on a
        // constraint violation, so within update(List) or update(varargs) one failing bean undoes
        // the beans already updated in that call. _id appears both in SET and in WHERE, making 18
        // placeholders in all.
        return "UPDATE OR ROLLBACK `tb_arsticker` SET `_id` = ?,`package_name` = ?,`name` = ?,`store_type` = ?,`res_type` = ?,`type` = ?,`order_index` = ?,`bundle_path` = ?,`download_url` = ?,`is_vip_resource` = ?,`is_new` = ?,`lock_status` = ?,`is_download` = ?,`icon_path` = ?,`icon_background_path` = ?,`need_pay` = ?,`watch_video_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbArStickerBean value) {
        // Positions 1 to 17 use the same order and the same conversions as the insert binding,
        // except that the id here is bound directly with no nullif, so an id of 0 is written as 0.
        stmt.bindLong(1, (long)value.getId());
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
        final String _tmp;
        _tmp = StoreTypeConverter.toType(value.getStoreType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, (long)com.miritix.camera.android.database.sticker.ResourceTypeConverter.toType(value.getResType()));
        stmt.bindLong(6, (long)value.getType());
        stmt.bindLong(7, (long)value.getOrderIndex());
        if (value.getBundlePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBundlePath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadUrl());
        }
        final int _tmp_1;
        _tmp_1 = value.isVipResource() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isNew() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLockStatus() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDownload() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        if (value.getIconPath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIconPath());
        }
        if (value.getIconBackgroundPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIconBackgroundPath());
        }
        final int _tmp_5;
        _tmp_5 = value.isNeedPay() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        if (value.getWatchVideoTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWatchVideoTime());
        }
        // Position 18 is the WHERE key; binding the same id as position 1 leaves the key
        // unchanged, so a bean with id 12 rewrites only row 12 and keeps its _id at 12.
        stmt.bindLong(18, (long)value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with that package name is removed, not just the first, since the statement has
        // no LIMIT.
        final String _query = "DELETE FROM tb_arsticker WHERE package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches at most one row when _id is unique; the new value replaces order_index outright
        // with no shifting of other rows.
        final String _query = "UPDATE tb_arsticker SET order_index = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the same order_index on all rows sharing the package name, so two rows for one
        // package would end up with equal order values.
        final String _query = "UPDATE tb_arsticker SET order_index = ? WHERE package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWatchVideoTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the time text and the second the package name; the method below
        // binds them in that order.
        final String _query = "UPDATE tb_arsticker SET watch_video_time = ? WHERE package_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(DbArStickerBean... bean) {
    // The whole batch shares one transaction: if any bean throws during insert,
    // setTransactionSuccessful is never reached and endTransaction rolls back the beans inserted
    // before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbArStickerBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<DbArStickerBean> bean) {
    // List form of the batch insert; an empty list inserts nothing and still commits an empty
    // transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbArStickerBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(DbArStickerBean bean) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid SQLite assigned or reused, so a bean passed in with id 0
      // comes back with the key the database chose.
      long _result = __insertionAdapterOfDbArStickerBean.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      // Returning inside the try is safe for the commit, because the finally block still runs
      // endTransaction after the transaction was marked successful.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DbArStickerBean bean) {
    __db.beginTransaction();
    try {
      // handle removes the single row whose _id matches this bean; a bean with no stored row
      // leaves the table unchanged.
      __deletionAdapterOfDbArStickerBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DbArStickerBean... bebs) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the same DELETE once per bean inside this one transaction, so either
      // all listed rows go or, on an exception, none do.
      __deletionAdapterOfDbArStickerBean.handleMultiple(bebs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<DbArStickerBean> bean) {
    __db.beginTransaction();
    try {
      // List form of the batch delete with the same all-or-nothing behaviour as the varargs form.
      __deletionAdapterOfDbArStickerBean.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbArStickerBean bean) {
    __db.beginTransaction();
    try {
      // Writes every column from the bean, so fields the caller left at their defaults overwrite
      // the stored values too.
      __updateAdapterOfDbArStickerBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbArStickerBean... bebs) {
    __db.beginTransaction();
    try {
      // Each bean is updated in turn within one transaction, and the OR ROLLBACK conflict rule can
      // undo the entire batch on a constraint violation.
      __updateAdapterOfDbArStickerBean.handleMultiple(bebs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<DbArStickerBean> bean) {
    __db.beginTransaction();
    try {
      // List form of the batch update; beans whose id matches no row are passed over silently.
      __updateAdapterOfDbArStickerBean.handleMultiple(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String packagename) {
    // The shared statement is taken before the transaction starts and handed back in the finally
    // block after the transaction ends, so the next caller can reuse it with fresh bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null name binds NULL, and package_name = NULL is never true in SQL, so delete(null)
      // removes no rows, including rows whose package_name is NULL.
      if (packagename == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packagename);
      }
      // executeUpdateDelete returns the number of affected rows, but the count is discarded, so
      // callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction whether the body succeeded or threw, so the statement is
      // always returned for reuse.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateOrder(int order, int id) {
    // Arguments bind in placeholder order: order first, id second. For example, updateOrder(5, 12)
    // sets order_index to 5 on the row with _id 12 and leaves every other row unchanged.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, (long)order);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, (long)id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  @Override
  public void updateOrder(int order, String packagename) {
    // Same shape as the id overload, but the second argument is a package name and may match
    // several rows or none.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, (long)order);
      _argIndex = 2;
      // As in delete(String), a null package name matches nothing, so the call changes no rows.
      if (packagename == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packagename);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder_1.release(_stmt);
    }
  }

  @Override
  public void updateWatchVideoTime(String time, String packagename) {
    // A null time is stored as NULL rather than rejected, so this method can also clear the stored
    // time for a package.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchVideoTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      if (packagename == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packagename);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchVideoTime.release(_stmt);
    }
  }

  @Override
  public int maxOrder() {
    // An aggregate query with no GROUP BY yields exactly one row, so moveToFirst succeeds even on
    // an empty table; the column is then NULL and the result comes from how the cursor's getInt
    // reads NULL.
    final String _sql = "select MAX(order_index) FROM tb_arsticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The zero fallback applies only when the cursor has no row at all.
      if(_cursor.moveToFirst()) {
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
    // Mirror of maxOrder using MIN. With rows ordered 3, 7 and 9 it returns 3, and callers can
    // compare it with maxOrder to find the order range.
    final String _sql = "select MIN(order_index) FROM tb_arsticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<DbArStickerBean> getDownloadedArStickers() {
    // Selects rows whose is_download flag is 1 and sorts them by order_index ascending, so rows
    // ordered 4, 1 and 9 come back as 1, 4, 9. A row stored with 2 in is_download would be skipped
    // here even though the mapping below reads it as true.
    final String _sql = "SELECT * FROM tb_arsticker WHERE is_download = 1 ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks any of these columns, so a renamed column
      // fails here rather than reading the wrong data.
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // getCount sizes the list to the number of matched rows, so the loop fills it without
      // growing; no rows gives an empty list, never null.
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and reports whether
      // a row exists, and the loop body runs once per row.
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        // The stored text becomes an int[] through StoreTypeConverter.fromType, the reverse of
        // toType used when writing.
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        // The stored integer becomes a ResourceType through ResourceTypeConverter.fromType.
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        // Any nonzero integer reads as true and only 0 as false; the three flag blocks that follow
        // use the same rule.
        _tmpMVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
        _item.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        // Every bean is fully populated before being added, so each list element carries all
        // seventeen columns.
        _item.setWatchVideoTime(_tmpMWatchVideoTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, in a finally block, so both happen even
      // if a converter or setter throws during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbArStickerBean> getAllListByOrder() {
    // Sorts all rows by order_index with SQL's default ascending direction and no filter; rows
    // with equal order_index come back in no guaranteed relative order.
    final String _sql = "select * FROM tb_arsticker ORDER BY order_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // Same row-to-bean mapping as the downloaded query, applied to every row in the table.
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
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
  public List<DbArStickerBean> getArTypeListByOrder(String arType) {
    // LIKE matches the argument as a pattern against the stored store_type text, and the argument
    // is bound unchanged, so any % or _ wildcards must come from the caller. Without wildcards
    // SQLite LIKE matches only the whole value, ignoring ASCII case.
    final String _sql = "select * FROM tb_arsticker WHERE store_type LIKE ? ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern binds NULL, and LIKE NULL yields NULL for every row, so the result is an
    // empty list.
    if (arType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, arType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // An empty match leaves the cursor count at 0 and the method returns an empty list.
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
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
  public DbArStickerBean getStickNameListByOrder(String packagename) {
    // Looks up rows by exact package name, ordered by order_index ascending, and keeps only the
    // first, so when several rows share a name the one with the smallest order_index is returned;
    // for example, orders 6 and 2 give the row with 2.
    final String _sql = "select * FROM tb_arsticker WHERE package_name = ? ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packagename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packagename);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final DbArStickerBean _result;
      // Only the first row is read; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _result.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _result.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _result.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _result.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _result.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _result.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _result.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _result.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _result.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _result.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _result.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _result.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _result.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _result.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
        _result.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _result.setWatchVideoTime(_tmpMWatchVideoTime);
      } else {
        // No matching row, including the case of a null package name, gives null, so callers must
        // check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbArStickerBean> getUnDownloadedArStickers() {
    // Mirror of getDownloadedArStickers with is_download = 0; a row holding any value other than 0
    // or 1 appears in neither list.
    final String _sql = "SELECT * FROM tb_arsticker WHERE is_download = 0 ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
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
  public List<DbArStickerBean> getArStickersByType(ResourceType type) {
    // Filters by the integer form of the resource type, so the argument goes through the same
    // converter used on insert.
    final String _sql = "SELECT * FROM tb_arsticker WHERE res_type = ? ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // ResourceTypeConverter.toType is called on the argument before binding; what happens with a
    // null type depends on that converter.
    _tmp = ResourceTypeConverter.toType(type);
    _statement.bindLong(_argIndex, (long)_tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // The query filters on res_type alone, so downloaded and undownloaded rows of the type are
      // mixed in one list sorted by order_index.
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp_1);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_2);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_3 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_4 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_5 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_6 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_7 != 0;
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
  public List<DbArStickerBean> getArStickersByStoreType(int[] storeType) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built at call time with one placeholder per array element, because SQL
    // placeholders cannot expand an array by themselves.
    _stringBuilder.append("SELECT * FROM tb_arsticker WHERE store_type IN (");
    // storeType must not be null; reading length on a null array throws NullPointerException
    // before any SQL is built.
    final int _inputSize = storeType.length;
    // appendPlaceholders writes comma-separated question marks; for a two-element array {1, 3} the
    // SQL becomes IN (?,?) followed by the ORDER BY clause.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY order_index ASC");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count because the query has no other parameters;
    // for {1, 3} that is 2.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Elements bind from position 1 upward in array order, so {1, 3} binds 1 at position 1 and 3
    // at position 2. Each value is compared directly with the stored store_type column.
    for (int _item : storeType) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item_1;
        // The row variable is named _item_1 because _item is already taken by the loop variable
        // that bound the array arguments.
        _item_1 = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item_1.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item_1.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item_1.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp_1);
        _item_1.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_2);
        _item_1.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item_1.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item_1.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item_1.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item_1.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_3 != 0;
        _item_1.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_4 != 0;
        _item_1.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_5 != 0;
        _item_1.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_6 != 0;
        _item_1.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item_1.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item_1.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_7 != 0;
        _item_1.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _item_1.setWatchVideoTime(_tmpMWatchVideoTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbArStickerBean> getAllDownloadedArStickers(boolean isDownload) {
    // One query serves both flag values: true binds 1 and returns the downloaded rows, false binds
    // 0 and returns the undownloaded ones, each sorted by order_index ascending.
    final String _sql = "SELECT * FROM tb_arsticker WHERE is_download = ? ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean is converted to 1 or 0 the same way bind writes is_download, so the comparison
    // matches stored values.
    _tmp = isDownload ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp_1);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_2);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_3 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_4 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_5 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_6 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_7 != 0;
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
  public DbArStickerBean findByPackageName(String packageName) {
    // Has no ORDER BY, so when several rows share the package name, which one comes first depends
    // on SQLite's scan order.
    final String _sql = "select * FROM tb_arsticker where package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      final DbArStickerBean _result;
      // Only the first row is mapped; no row gives null, and a null argument matches nothing and
      // also gives null.
      if(_cursor.moveToFirst()) {
        _result = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _result.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _result.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _result.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _result.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _result.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _result.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _result.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _result.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _result.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _result.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _result.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _result.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _result.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _result.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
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
  public List<DbArStickerBean> getAllDownloadListByOrder() {
    // Combines two filters, type equal to 2 and is_download equal to 1, sorted ascending by
    // order_index; a downloaded row with any other type value is left out.
    final String _sql = "select * FROM tb_arsticker WHERE type = 2  AND is_download = 1 ORDER BY order_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // A table without matching rows yields an empty list of capacity 0.
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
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
  public int getTypeCount(String arType) {
    // count(_id) counts the rows whose store_type matches the LIKE pattern and whose _id is not
    // NULL; the same wildcard rules as getArTypeListByOrder apply, so the two methods agree on
    // which rows match the same argument.
    final String _sql = "select count(_id) FROM tb_arsticker WHERE store_type LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (arType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, arType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT always yields one row, so this reads that count; a null pattern matches nothing and
      // gives 0.
      if(_cursor.moveToFirst()) {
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
  public List<DbArStickerBean> getUnDownloadedAndNoVIPArStickers() {
    // Filters on need_pay = 0 together with is_download = 0; the is_vip_resource column takes no
    // part in the filter, so a row flagged VIP but with need_pay 0 is still returned.
    final String _sql = "SELECT * FROM tb_arsticker WHERE is_download = 0 AND need_pay = 0  ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfMName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMStoreType = _cursor.getColumnIndexOrThrow("store_type");
      final int _cursorIndexOfMResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfMBundlePath = _cursor.getColumnIndexOrThrow("bundle_path");
      final int _cursorIndexOfMDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfMVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfMNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfMLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfMDownload = _cursor.getColumnIndexOrThrow("is_download");
      final int _cursorIndexOfIconPath = _cursor.getColumnIndexOrThrow("icon_path");
      final int _cursorIndexOfIconBackgroundPath = _cursor.getColumnIndexOrThrow("icon_background_path");
      final int _cursorIndexOfMNeedPay = _cursor.getColumnIndexOrThrow("need_pay");
      final int _cursorIndexOfMWatchVideoTime = _cursor.getColumnIndexOrThrow("watch_video_time");
      // Each matching row becomes one bean, in ascending order_index order.
      final List<DbArStickerBean> _result = new ArrayList<DbArStickerBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbArStickerBean _item;
        _item = new DbArStickerBean();
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMPackageName;
        _tmpMPackageName = _cursor.getString(_cursorIndexOfMPackageName);
        _item.setPackageName(_tmpMPackageName);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        _item.setName(_tmpMName);
        final int[] _tmpMStoreType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMStoreType);
        _tmpMStoreType = StoreTypeConverter.fromType(_tmp);
        _item.setStoreType(_tmpMStoreType);
        final ResourceType _tmpMResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMResType);
        _tmpMResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpMResType);
        final int _tmpMType;
        _tmpMType = _cursor.getInt(_cursorIndexOfMType);
        _item.setType(_tmpMType);
        final int _tmpMOrderIndex;
        _tmpMOrderIndex = _cursor.getInt(_cursorIndexOfMOrderIndex);
        _item.setOrderIndex(_tmpMOrderIndex);
        final String _tmpMBundlePath;
        _tmpMBundlePath = _cursor.getString(_cursorIndexOfMBundlePath);
        _item.setBundlePath(_tmpMBundlePath);
        final String _tmpMDownloadUrl;
        _tmpMDownloadUrl = _cursor.getString(_cursorIndexOfMDownloadUrl);
        _item.setDownloadUrl(_tmpMDownloadUrl);
        final boolean _tmpMVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMVipResource);
        _tmpMVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpMVipResource);
        final boolean _tmpMNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMNew);
        _tmpMNew = _tmp_3 != 0;
        _item.setNew(_tmpMNew);
        final boolean _tmpMLockStatus;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMLockStatus);
        _tmpMLockStatus = _tmp_4 != 0;
        _item.setLockStatus(_tmpMLockStatus);
        final boolean _tmpMDownload;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMDownload);
        _tmpMDownload = _tmp_5 != 0;
        _item.setDownload(_tmpMDownload);
        final String _tmpIconPath;
        _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        _item.setIconPath(_tmpIconPath);
        final String _tmpIconBackgroundPath;
        _tmpIconBackgroundPath = _cursor.getString(_cursorIndexOfIconBackgroundPath);
        _item.setIconBackgroundPath(_tmpIconBackgroundPath);
        final boolean _tmpMNeedPay;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMNeedPay);
        _tmpMNeedPay = _tmp_6 != 0;
        _item.setNeedPay(_tmpMNeedPay);
        final String _tmpMWatchVideoTime;
        _tmpMWatchVideoTime = _cursor.getString(_cursorIndexOfMWatchVideoTime);
        _item.setWatchVideoTime(_tmpMWatchVideoTime);
        _result.add(_item);
      }
      // The returned list belongs to the caller; the cursor and query are freed in the finally
      // block before it reaches them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
