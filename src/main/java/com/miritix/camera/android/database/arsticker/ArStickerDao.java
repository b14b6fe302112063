/*
 * Room data-access interface for the tb_arsticker table, whose rows map to and from
 * DbArStickerBean. Inserts replace a conflicting row, updates roll back on a conflict, and most
 * list queries sort by order_index so callers get rows in display order. Lookups, deletes and the
 * order and watch-time updates are mostly keyed by package_name; one updateOrder overload uses the
 * generated _id instead.
 */
package com.miritix.camera.android.database.arsticker;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.miritix.camera.android.edit.base.ResourceType;

import java.util.List;

@Dao
public interface ArStickerDao {
    /**
     * REPLACE means that when an inserted row collides on the _id primary key or on the unique
     * name index, SQLite deletes the old row and writes the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbArStickerBean... messages);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbArStickerBean> messages);

    /**
     * ROLLBACK aborts the whole transaction on a constraint conflict, for example when an update
     * gives a row a name that another row already holds.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(DbArStickerBean... messages);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(List<DbArStickerBean> messages);

    @Delete
    void delete(DbArStickerBean... messages);

    @Delete
    void delete(List<DbArStickerBean> messages);

    /**
     * The single-bean delete matches the row by its primary key, so a bean whose _id was never set
     * from the database removes nothing.
     */
    @Delete
    void delete(DbArStickerBean message);

    /**
     * Removes every row with this package name; package_name has no unique index in the entity, so
     * this can remove more than one row.
     */
    @Query("DELETE FROM tb_arsticker WHERE package_name = :packageName")
    void delete(String packageName);

    /**
     * LIKE makes '%' and '_' in the argument act as wildcards; without them it matches equal text,
     * ignoring ASCII case.
     */
    @Query("select * FROM tb_arsticker WHERE store_type LIKE :storeType ORDER BY order_index ASC")
    List<DbArStickerBean> getArTypeListByOrder(String storeType);

    @Query("select count(_id) FROM tb_arsticker WHERE store_type LIKE :storeType")
    int getTypeCount(String storeType);

    /**
     * Returns null when no row matches, and only one row when several share the package name.
     */
    @Query("select * FROM tb_arsticker where package_name = :stickerPageName")
    DbArStickerBean findByPackageName(String stickerPageName);

    @Query("select * FROM tb_arsticker WHERE type = 2  AND is_download = 1 ORDER BY order_index")
    List<DbArStickerBean> getAllDownloadListByOrder();

    /**
     * Only one bean is returned, so the ORDER BY only decides which of several rows with the same
     * package name comes back.
     */
    @Query("select * FROM tb_arsticker WHERE package_name = :stickerPageName ORDER BY order_index ASC")
    DbArStickerBean getStickNameListByOrder(String stickerPageName);

    /**
     * Returns the rowid of the written row, which for this table is the generated _id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DbArStickerBean arName);

    @Query("UPDATE tb_arsticker SET order_index = :order WHERE package_name = :packageName")
    void updateOrder(int order, String packageName);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(DbArStickerBean model);

    @Query("select * FROM tb_arsticker ORDER BY order_index")
    List<DbArStickerBean> getAllListByOrder();

    @Query("select MIN(order_index) FROM tb_arsticker")
    int minOrder();

    @Query("select MAX(order_index) FROM tb_arsticker")
    int maxOrder();

    /**
     * 获得内部及下载的资源信息
     */
    @Query("SELECT * FROM tb_arsticker WHERE is_download = 1 ORDER BY order_index ASC")
    List<DbArStickerBean> getDownloadedArStickers();

    /**
     * 获得未下载且无需付费的资源信息
     */
    @Query("SELECT * FROM tb_arsticker WHERE is_download = 0 AND need_pay = 0  ORDER BY order_index ASC")
    List<DbArStickerBean> getUnDownloadedAndNoVIPArStickers();

    /**
     * 根据下载标识获得资源信息
     */
    @Query("SELECT * FROM tb_arsticker WHERE is_download = :isDownload ORDER BY order_index ASC")
    List<DbArStickerBean> getAllDownloadedArStickers(boolean isDownload);

    /**
     * 获得未下载的资源信息
     */
    @Query("SELECT * FROM tb_arsticker WHERE is_download = 0 ORDER BY order_index ASC")
    List<DbArStickerBean> getUnDownloadedArStickers();

    /**
     * 根据资源类型获得内部及下载资源
     *
     * @param resourceType ResourceType
     * @return List<DbArStickerBean>
     */
    @Query("SELECT * FROM tb_arsticker WHERE res_type = :resourceType ORDER BY order_index ASC")
    List<DbArStickerBean> getArStickersByType(ResourceType resourceType);

    @Query("SELECT * FROM tb_arsticker WHERE store_type = :storeType ORDER BY order_index ASC")
    List<DbArStickerBean> getArStickersByStoreType(int[] storeType);

    /**
     * Addresses exactly one row through the primary key, unlike the package-name overload, which
     * updates every matching row.
     */
    @Query("UPDATE tb_arsticker SET order_index = :order WHERE _id = :id")
    void updateOrder(int order, int id);

    /**
     * The time is stored as the text given; nothing here parses or checks its format.
     */
    @Query("UPDATE tb_arsticker SET watch_video_time = :time WHERE package_name = :packageName")
    void updateWatchVideoTime(String time, String packageName);
}
