/*
 * Room data access for tb_filter: ordered listings, single and batch inserts and updates, deletes
 * by entity or by package name, lookups, order bounds and targeted column updates. Inserts use
 * REPLACE, so a row whose package name or id already exists is replaced rather than rejected.
 */
package com.miritix.camera.android.database.filter;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface FilterDao {

    /**
     * Full table sorted by order_index ascending.
     */
    @Query("select * FROM tb_filter ORDER BY order_index")
    List<DbFilterBean> getAllListByOrder();

    /**
     * REPLACE resolves clashes on the unique packageName index by removing the old row first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<DbFilterBean> dbFilterList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbFilterBean dbFilterBean);

    @Update
    void updateList(DbFilterBean... bean);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(DbFilterBean dbFilterBeans);

    /**
     * Deletes match rows by the _id primary key, not by package name.
     */
    @Delete
    void deleteList(DbFilterBean... bean);

    @Delete
    void delete(DbFilterBean dbFilterBeans);

    @Query("UPDATE tb_filter SET watch_video_time = :time WHERE packageName = :packageName")
    void updateWatchVideoTime(String time, String packageName);

    @Query("select MAX(order_index) FROM tb_filter")
    int getMaxOrder();

    @Query("select MIN(order_index) FROM tb_filter")
    int getMinOrder();

    /**
     * Rows whose type column is 2, ascending by order.
     */
    @Query("SELECT * FROM tb_filter WHERE type = 2 ORDER BY order_index ASC")
    List<DbFilterBean> getDownloadListOrderAsc();

    @Query("DELETE FROM tb_filter WHERE packageName = :packageName")
    void deleteFilterByPackageName(String packageName);

    @Query("select * FROM tb_filter where packageName = :packageName")
    DbFilterBean findByPackageName(String packageName);

    @Query("select * FROM tb_filter where name = :name")
    DbFilterBean findByName(String name);

    /**
     * Booleans are stored as 1 or 0, so is_download = 1 picks downloaded rows; this one also needs
     * type 2.
     */
    @Query("select * FROM tb_filter WHERE type = 2 AND is_download= 1 ORDER BY order_index")
    List<DbFilterBean> getAllDownloadedListByOrder();

    @Query("select * FROM tb_filter WHERE is_download= 1 ORDER BY order_index")
    List<DbFilterBean> getDownloadedListByOrder();

    /**
     * Sets the sort position of the single row with the given _id.
     */
    @Query("UPDATE tb_filter SET order_index = :order WHERE _id = :id")
    void updateOrder(int order, int id);
}
