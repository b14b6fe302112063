/*
 * Stores typeface records in the tb_typeface table of a Room database and turns rows back into
 * DbTypefaceBean objects. The constructor builds every write statement once: an insert adapter, a
 * delete adapter and an update adapter that match rows on `_id`, and four reusable statements for
 * deleting by package name and for changing order or download state. Each write method runs its
 * statement inside a transaction on the shared database, so a multi-row call commits as a whole or
 * not at all. Each read method acquires a pooled query, binds its arguments, copies the cursor
 * column by column into new beans, and closes the cursor and releases the query in a finally
 * block.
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
 * The adapter and statement fields are declared with raw types, so passing beans and lists to them
 * raises unchecked warnings; this annotation silences them for the whole class.
 */
@SuppressWarnings("unchecked")
public class TypefaceDao_Impl implements TypefaceDao {
  /**
   * Database handle shared by every adapter, statement and query below; all transactions begin and
   * end on it, so a write opened here nests inside any transaction the caller already holds on the
   * same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole bean as one row using INSERT OR REPLACE; the three insert overloads all go
   * through it, so any change to the column list must be made in its SQL and its bind method
   * together.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbTypefaceBean;

  /**
   * Deletes by primary key only: the bean's id is the sole value bound, so a bean whose other
   * fields differ from the stored row still removes that row.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbTypefaceBean;

  /**
   * Overwrites all twelve columns of the row whose `_id` equals the bean's id; a bean with an id
   * that matches no row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbTypefaceBean;

  /**
   * Reusable statement that removes every row with a given package name; the column is not matched
   * on `_id`, so it can remove several rows at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackageName;

  /**
   * Reusable statement that records a local file path and raises the download flag for one row
   * picked by id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateToDownloaded;

  /**
   * Reusable statement that moves one row, picked by id, to a new order position.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  /**
   * Reusable statement that sets the order position of every row sharing a package name.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderByPackageName;

  /**
   * Builds each adapter and statement as an anonymous subclass that supplies its SQL through
   * createQuery; each bind method fills placeholder positions that must line up one to one with
   * the question marks in the matching SQL string.
   */
  public TypefaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTypefaceBean = new EntityInsertionAdapter<DbTypefaceBean>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions used in bind: 1 is `_id`, 2 to 8 are the
        // text and integer fields, 9 to 12 are the four flags. nullif(?, 0) turns an id of 0 into
        // NULL, so a new bean left at id 0 is stored without an explicit key and the database
        // supplies one; any other id is written as given, and OR REPLACE then removes a row that
        // clashes on a unique constraint before inserting.
        return "INSERT OR REPLACE INTO `tb_typeface`(`_id`,`package_name`,`name`,`res_type`,`type`,`order_index`,`typeface_path`,`download_url`,`is_vip_resource`,`is_new`,`lock_status`,`is_download`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTypefaceBean value) {
        // The id is bound as is; the nullif in the SQL, not this code, decides whether 0 becomes
        // NULL. For example a bean with id 0 inserts a fresh row, while a bean with id 5
        // overwrites row 5 if it exists.
        stmt.bindLong(1, value.getId());
        // A null package name is bound as SQL NULL rather than handed to bindString; the same null
        // check is repeated for every String column below.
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
        // The ResourceType enum is stored as an integer produced by ResourceTypeConverter.toType;
        // every reader in this class reverses it with fromType, so the two converter methods must
        // stay inverse to each other.
        stmt.bindLong(4, ResourceTypeConverter.toType(value.getResType()));
        // Both `type` and the order index are plain ints written straight to integer columns with
        // no conversion.
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getOrderIndex());
        if (value.getTypefacePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTypefacePath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDownloadUrl());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; every reader treats any non-zero value as true, so only 0
        // reads back as false.
        _tmp = value.isVipResource() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNew() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLockStatus() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDownload() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
      }
    };
    this.__deletionAdapterOfDbTypefaceBean = new EntityDeletionOrUpdateAdapter<DbTypefaceBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on the primary key, so two beans with the same id delete the same
        // row and the second delete affects nothing.
        return "DELETE FROM `tb_typeface` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTypefaceBean value) {
        // Position 1 is the single placeholder in the DELETE; no other bean field is read.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDbTypefaceBean = new EntityDeletionOrUpdateAdapter<DbTypefaceBean>(__db) {
      @Override
      public String createQuery() {
        // All twelve columns are rewritten, including `_id` itself. OR ROLLBACK means a constraint
        // conflict on any row aborts with an error and rolls back the whole enclosing transaction,
        // so in a handleMultiple batch the rows already updated before the conflict are undone
        // too.
        return "UPDATE OR ROLLBACK `tb_typeface` SET `_id` = ?,`package_name` = ?,`name` = ?,`res_type` = ?,`type` = ?,`order_index` = ?,`typeface_path` = ?,`download_url` = ?,`is_vip_resource` = ?,`is_new` = ?,`lock_status` = ?,`is_download` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTypefaceBean value) {
        // The id is bound twice, at position 1 for SET and at position 13 for WHERE, both from
        // getId, so the row keeps its key. For a bean with id 7 the statement runs as SET `_id` =
        // 7, ... WHERE `_id` = 7.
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
        // Same enum-to-int conversion as in the insert adapter; a value that toType maps
        // differently here would make updated rows unreadable by the fromType calls below.
        stmt.bindLong(4, ResourceTypeConverter.toType(value.getResType()));
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getOrderIndex());
        if (value.getTypefacePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTypefacePath());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDownloadUrl());
        }
        final int _tmp;
        _tmp = value.isVipResource() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNew() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLockStatus() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDownload() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        // Position 13 is the WHERE placeholder; dropping it or binding a different value would
        // update the wrong row or none.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bound with NULL this matches no rows, because an equality test against NULL is never
        // true in SQL.
        final String _query = "DELETE FROM tb_typeface WHERE package_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateToDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the path is a parameter; the flag is the literal 1, so a row marked this way always
        // appears in getDownloadedType and never in getUnDownloadedType.
        final String _query = "UPDATE tb_typeface SET typeface_path = ?, is_download = 1 WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders in the order new index, then id; the caller's arguments are bound in
        // that same order.
        final String _query = "UPDATE tb_typeface SET order_index = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with the package name gets the same index, so after this call those rows tie
        // in every ORDER BY order_index query below.
        final String _query = "UPDATE tb_typeface SET order_index = ? WHERE package_name = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every bean in one transaction; if any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the rows already written in this call.
   */
  @Override
  public void insert(final DbTypefaceBean... typefaceBeans) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTypefaceBean.insert(typefaceBeans);
      // Reached only when every row was written; endTransaction in the finally block then commits
      // instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing behaviour as the varargs overload, taking the beans from a list in list
   * order.
   */
  @Override
  public void insert(final List<DbTypefaceBean> typefaceBeanList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTypefaceBean.insert(typefaceBeanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id that insertAndReturnId reports for the written row; for a bean with id 0
   * this is the key the database chose, which the caller can copy back into the bean.
   */
  @Override
  public long insert(final DbTypefaceBean typefaceBean) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbTypefaceBean.insertAndReturnId(typefaceBean);
      __db.setTransactionSuccessful();
      // The value is returned from inside try, so the finally block still ends the transaction and
      // commits before the caller receives it.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle runs the DELETE once for this bean; the affected-row count it yields is not passed on,
   * so a missing row is silent.
   */
  @Override
  public void delete(final DbTypefaceBean dbTypefaceBean) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbTypefaceBean.handle(dbTypefaceBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the DELETE once per bean inside this single transaction; beans whose ids
   * match nothing are skipped without error.
   */
  @Override
  public void delete(final DbTypefaceBean... typefaceBeans) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbTypefaceBean.handleMultiple(typefaceBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the multi-row delete with the same single-transaction behaviour.
   */
  @Override
  public void delete(final List<DbTypefaceBean> typefaceBeanList) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbTypefaceBean.handleMultiple(typefaceBeanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the one row matching the bean's id; combined with OR ROLLBACK, a constraint failure
   * throws and the transaction ends without being marked successful.
   */
  @Override
  public void update(final DbTypefaceBean typefaceBean) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbTypefaceBean.handle(typefaceBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each bean is updated in turn in one transaction; an exception on any of them leaves none of
   * the updates in place.
   */
  @Override
  public void update(final DbTypefaceBean... typefaceBeans) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbTypefaceBean.handleMultiple(typefaceBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the multi-row update; beans are applied in list order, which matters only if two
   * share an id, where the last one wins.
   */
  @Override
  public void update(final List<DbTypefaceBean> typefaceBeanList) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbTypefaceBean.handleMultiple(typefaceBeanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Statement use follows a fixed order: acquire before the transaction, bind and execute inside
   * it, then end the transaction and only after that release the statement so it can be reused by
   * the next call.
   */
  @Override
  public void delete(final String packageName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackageName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null package name is bound as NULL, so the DELETE matches no rows and the call quietly
      // does nothing.
      if (packageName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageName);
      }
      // The number of deleted rows is returned by executeUpdateDelete but dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally so the shared statement is handed back even when binding or
      // executing throws.
      __preparedStmtOfDeleteByPackageName.release(_stmt);
    }
  }

  /**
   * The parameters arrive as (id, path) but are bound in SQL order, path at position 1 and id at
   * position 2; swapping these indices would search for the path as an id.
   */
  @Override
  public void updateToDownloaded(final int id, final String path) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateToDownloaded.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null path is stored as NULL while the download flag is still set to 1.
      if (path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, path);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // An id that matches no row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateToDownloaded.release(_stmt);
    }
  }

  /**
   * Picked over the (int, String) overload purely by the second argument's type; here the second
   * int is the row id. For example updateOrder(3, 12) gives row 12 an order_index of 3.
   */
  @Override
  public void updateOrder(final int order, final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, order);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  /**
   * Sets the same order index on every row with this package name; a null package name matches no
   * rows, as in the delete by package name.
   */
  @Override
  public void updateOrder(final int orderIndex, final String packageName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderByPackageName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, orderIndex);
      _argIndex = 2;
      if (packageName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderByPackageName.release(_stmt);
    }
  }

  /**
   * Returns the largest order_index, which callers can use to place a new row after the existing
   * ones. The query is read-only and runs without a transaction.
   */
  @Override
  public int maxOrder() {
    final String _sql = "select MAX(order_index) FROM tb_typeface";
    // The second argument is the number of bind parameters, zero here; the pooled query is given
    // back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate without GROUP BY yields exactly one row even for an empty table, with a NULL
      // value in that case; the 0 fallback covers a cursor that has no row at all.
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

  /**
   * Mirror of maxOrder using MIN, with the same single-row aggregate behaviour and the same 0
   * fallback when the cursor has no row.
   */
  @Override
  public int minOrder() {
    final String _sql = "select MIN(order_index) FROM tb_typeface";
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

  /**
   * Lists rows whose download flag is 1, lowest order_index first; rows that share an index come
   * back in an order SQL does not fix.
   */
  @Override
  public List<DbTypefaceBean> getDownloadedType() {
    final String _sql = "SELECT * FROM tb_typeface WHERE is_download = 1 ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the column order of SELECT *; a missing column throws here instead of reading
      // the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      // The list is sized from the row count up front, so it need not grow while filling.
      final List<DbTypefaceBean> _result = new ArrayList<DbTypefaceBean>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and ends the loop;
      // an empty result yields an empty list, never null.
      while(_cursor.moveToNext()) {
        final DbTypefaceBean _item;
        // A new bean per row; the list holds independent objects, so changing one does not touch
        // the database until it is written back.
        _item = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final ResourceType _tmpResType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfResType);
        // Turns the stored integer back into a ResourceType, the reverse of the toType call used
        // when binding.
        _tmpResType = ResourceTypeConverter.fromType(_tmp);
        _item.setResType(_tmpResType);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrderIndex(_tmpOrderIndex);
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _item.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVipResource);
        // Any non-zero stored value becomes true, matching the 1 or 0 that the adapters write.
        _tmpIsVipResource = _tmp_1 != 0;
        _item.setVipResource(_tmpIsVipResource);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbTypefaceBean> getAllListByOrder() {
    // ORDER BY without ASC or DESC sorts ascending; there is no download filter, so every row in
    // the table is returned.
    final String _sql = "select * FROM tb_typeface ORDER BY order_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      // Same row-to-bean mapping as getDownloadedType; a new column must be added to each of these
      // copies as well as to both bind methods.
      final List<DbTypefaceBean> _result = new ArrayList<DbTypefaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTypefaceBean _item;
        _item = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final ResourceType _tmpResType;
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
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _item.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVipResource);
        _tmpIsVipResource = _tmp_1 != 0;
        _item.setVipResource(_tmpIsVipResource);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbTypefaceBean> getUnDownloadedType() {
    // Complement of getDownloadedType: only rows whose flag is exactly 0, lowest order_index
    // first.
    final String _sql = "SELECT * FROM tb_typeface WHERE is_download = 0 ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      // An empty list comes back when every row has been downloaded.
      final List<DbTypefaceBean> _result = new ArrayList<DbTypefaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTypefaceBean _item;
        _item = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final ResourceType _tmpResType;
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
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _item.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVipResource);
        _tmpIsVipResource = _tmp_1 != 0;
        _item.setVipResource(_tmpIsVipResource);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The enum argument is converted with toType and bound before the query runs, so the filter
   * compares against the same integer form stored by the insert and update adapters.
   */
  @Override
  public List<DbTypefaceBean> getTypefaceByType(final ResourceType resType) {
    final String _sql = "SELECT * FROM tb_typeface WHERE res_type = ? ORDER BY order_index ASC";
    // One bind parameter is declared, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = ResourceTypeConverter.toType(resType);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      final List<DbTypefaceBean> _result = new ArrayList<DbTypefaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTypefaceBean _item;
        _item = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final ResourceType _tmpResType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfResType);
        // Local names are shifted by one (_tmp_1 onward) because _tmp already holds the bound
        // argument; the mapping itself is unchanged.
        _tmpResType = ResourceTypeConverter.fromType(_tmp_1);
        _item.setResType(_tmpResType);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrderIndex(_tmpOrderIndex);
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _item.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVipResource);
        _tmpIsVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpIsVipResource);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrows getTypefaceByType by download state; true is bound as 1 and false as 0 to compare with
   * the stored flag.
   */
  @Override
  public List<DbTypefaceBean> getTypefaceByType(final ResourceType resType, final boolean isDownload) {
    final String _sql = "SELECT * FROM tb_typeface WHERE res_type = ? AND is_download = ? ORDER BY order_index ASC";
    // Two parameters are declared, bound at positions 1 and 2 in the same order as the
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = ResourceTypeConverter.toType(resType);
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = isDownload ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      final List<DbTypefaceBean> _result = new ArrayList<DbTypefaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTypefaceBean _item;
        _item = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final ResourceType _tmpResType;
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
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _item.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVipResource);
        _tmpIsVipResource = _tmp_3 != 0;
        _item.setVipResource(_tmpIsVipResource);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads at most one bean: if several rows share the package name only the first row the cursor
   * returns is used, and null is returned when none match.
   */
  @Override
  public DbTypefaceBean findByPackageName(final String packageName) {
    final String _sql = "select * FROM tb_typeface where package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null package name binds NULL, which matches no row, so the method then returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      final DbTypefaceBean _result;
      // moveToFirst is false on an empty cursor, which sends control to the branch that returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final ResourceType _tmpResType;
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
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _result.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _result.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVipResource);
        _tmpIsVipResource = _tmp_1 != 0;
        _result.setVipResource(_tmpIsVipResource);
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
      } else {
        // Callers must check for null, since the absence of a match is reported this way rather
        // than by an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on the caller's type and download state, while res_type is fixed to the stored value 1
   * in the SQL instead of being passed through ResourceTypeConverter.
   */
  @Override
  public List<DbTypefaceBean> getAllDownloadNormalListByOrder(final int type,
      final boolean isDownload) {
    final String _sql = "select * FROM tb_typeface WHERE type = ? AND res_type = 1 AND is_download= ? ORDER BY order_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int type is bound directly at position 1; the boolean becomes 1 or 0 at position 2.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    final int _tmp;
    _tmp = isDownload ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("res_type");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order_index");
      final int _cursorIndexOfTypefacePath = _cursor.getColumnIndexOrThrow("typeface_path");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfIsVipResource = _cursor.getColumnIndexOrThrow("is_vip_resource");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfLockStatus = _cursor.getColumnIndexOrThrow("lock_status");
      final int _cursorIndexOfIsDownload = _cursor.getColumnIndexOrThrow("is_download");
      // Rows are mapped exactly as in the other list queries; an empty match gives an empty list.
      final List<DbTypefaceBean> _result = new ArrayList<DbTypefaceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTypefaceBean _item;
        _item = new DbTypefaceBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final ResourceType _tmpResType;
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
        final String _tmpTypefacePath;
        _tmpTypefacePath = _cursor.getString(_cursorIndexOfTypefacePath);
        _item.setTypefacePath(_tmpTypefacePath);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final boolean _tmpIsVipResource;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVipResource);
        _tmpIsVipResource = _tmp_2 != 0;
        _item.setVipResource(_tmpIsVipResource);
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
        _result.add(_item);
      }
      // The list is returned from inside try, and the finally block still closes the cursor and
      // releases the pooled query first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
