/*
 * A Room DAO over tb_live_filter. Inserts use REPLACE, so a row clashing on _id or the unique
 * packageName is overwritten. List reads are sorted by order_index, and the type = 2 queries pick
 * out one kind of filter, optionally limited to downloaded rows.
 */
package com.miritix.camera.android.database.livefilter;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface LiveFilterDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbLiveFilterBean DbLiveFilterBean);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<DbLiveFilterBean> DbLiveFilterBeans);

    @Delete
    void delete(DbLiveFilterBean DbLiveFilterBean);

    @Delete
    void deleteList(DbLiveFilterBean... DbLiveFilterBeans);

    /**
     * At most one row matches because packageName is unique.
     */
    @Query("DELETE FROM tb_live_filter WHERE packageName = :packageName")
    void deleteFilterByPackageName(String packageName);

    /**
     * Changes only order_index. An id with no row changes nothing.
     */
    @Query("UPDATE tb_live_filter SET order_index = :order WHERE _id = :id")
    void updateOrder(int order,int id);

    /**
     * Rows are matched by the _id primary key, not by packageName.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(DbLiveFilterBean DbLiveFilterBean);

    @Update
    void updateList(DbLiveFilterBean... DbLiveFilterBeans);

    @Query("select * FROM tb_live_filter ORDER BY order_index")
    List<DbLiveFilterBean> getAllListByOrder();

    /**
     * An empty table gives SQL NULL here, which reads back as 0.
     */
    @Query("select MIN(order_index) FROM tb_live_filter")
    int getMinOrder();

    @Query("select MAX(order_index) FROM tb_live_filter")
    int getMaxOrder();

    @Query("select * FROM tb_live_filter where packageName = :packageName")
    DbLiveFilterBean findByPackageName(String packageName);

    /**
     * is_download = 1 matches beans whose download flag is true, because Room stores booleans as 1
     * and 0.
     */
    @Query("select * FROM tb_live_filter WHERE type = 2 AND is_download= 1 ORDER BY order_index")
    List<DbLiveFilterBean> getAllDownloadedListByOrder();

    /**
     * Name is not unique; if several rows match, one of them is returned.
     */
    @Query("select * FROM tb_live_filter where name = :name")
    DbLiveFilterBean findByName(String name);

    /**
     * Includes type 2 rows whether or not they are downloaded.
     */
    @Query("SELECT * FROM tb_live_filter WHERE type = 2 ORDER BY order_index ASC")
    List<DbLiveFilterBean> getDownloadListOrderAsc();

}
