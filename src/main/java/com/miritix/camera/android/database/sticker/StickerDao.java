/*
 * Room data-access interface over tb_sticker. It offers list queries sorted by order_index,
 * single-row lookups by package name, targeted updates of download state, order and watch time,
 * and bulk insert, delete and update. Inserts replace rows on any conflict, including a clash on
 * the unique package name, while updates roll back on conflict. Boolean arguments are bound as 0
 * or 1, and ResourceType arguments go through a Room type converter.
 */
package com.miritix.camera.android.database.sticker;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.miritix.camera.android.edit.base.ResourceType;

import java.util.List;

/**
 * Describe: 贴纸数据库存取的方法接口定义.
 */
@Dao
public interface StickerDao {

    /**
     * 获取指定数据类别和下载状态的普通贴纸
     */
    @Query("SELECT * FROM tb_sticker WHERE type = :type AND res_type = 1 AND is_download= :isDownload ORDER BY order_index")
    List<DbStickerBean> getAllDownloadNormalListByOrder(int type, boolean isDownload);

    /**
     * 获取所有的贴纸
     */
    @Query("select * FROM tb_sticker ORDER BY order_index")
    List<DbStickerBean> getAllListByOrder();

    /**
     * 获取所有的已下载的贴纸
     */
    @Query("SELECT * FROM tb_sticker WHERE is_download = 1 ORDER BY order_index ASC")
    List<DbStickerBean> getAllDownloadedListByOrder();

    /**
     * 获取没下载的贴纸
     */
    @Query("SELECT * FROM tb_sticker WHERE is_download = 0 ORDER BY order_index ASC")
    List<DbStickerBean> getUnDownloadedStickers();

    /**
     * 更新贴纸的下载状态为已下载
     */
    @Query("UPDATE tb_sticker SET zip_path = :path, is_download = 1 WHERE _id = :id")
    void updateToDownloaded(int id, String path);

    /**
     * 根据类型获取当前类型的所有内置的贴纸素材包
     */
    @Query("SELECT * FROM tb_sticker WHERE res_type = :resourceType AND type = 1  ORDER BY order_index ASC")
    List<DbStickerBean> getInnerStickersByType(ResourceType resourceType);

    /**
     * Matches at most one row because package_name is unique; the column has text affinity, so
     * SQLite stores the long as its decimal text and getWatchVideoTime reads it back as a String.
     */
    @Query("UPDATE tb_sticker SET watch_video_time = :time WHERE package_name = :packageName")
    void updateWatchVideoTime(long time, String packageName);

    /**
     * String variant of the same update; passing null clears the column.
     */
    @Query("UPDATE tb_sticker SET watch_video_time = :time WHERE package_name = :packageName")
    void updateWatchVideoTime(String time, String packageName);

    /**
     * 根据类型和下载状态获取贴纸素材包
     */
    @Query("SELECT * FROM tb_sticker WHERE res_type = :resourceType AND is_download = :isDownload ORDER BY order_index ASC")
    List<DbStickerBean> getStickersByType(ResourceType resourceType, boolean isDownload);

    /**
     * 根据类型获取所有的贴纸
     */
    @Query("SELECT * FROM tb_sticker WHERE res_type = :resourceType ORDER BY order_index ASC")
    List<DbStickerBean> getStickersByType(ResourceType resourceType);

    /**
     * 根据包名获取贴纸
     */
    @Query("select * FROM tb_sticker where package_name = :packageName")
    DbStickerBean findByPackageName(String packageName);

    /**
     * 获取头部的贴纸排序值，最小的值
     */
    @Query("select MIN(order_index) FROM tb_sticker")
    int minOrder();

    /**
     * 获取最后一个贴纸的排序值，最大的值
     */
    @Query("select MAX(order_index) FROM tb_sticker")
    int maxOrder();

    /**
     * 根据 id 更新资源排序值
     */
    @Query("UPDATE tb_sticker SET order_index = :order WHERE _id = :id")
    void updateOrder(int order, int id);

    /**
     * 根据包名更新资源排序值
     */
    @Query("UPDATE tb_sticker SET order_index = :order WHERE package_name = :packageName")
    void updateOrder(int order, String packageName);

    /***************增 删 改********************/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DbStickerBean mainEditData);

    /**
     * Varargs form; like the list form, a bean whose package name already exists replaces that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbStickerBean... mainEditDatas);

    // onConflict方法参数表示如果插入的数据和已有数据主键冲突时，直接覆盖已有数据"REPLACE"
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbStickerBean> mainEditDatas);

    /**
     * Matched on the primary key only, so the bean must carry the row's _id, as beans read back
     * through this DAO do.
     */
    @Delete
    void delete(DbStickerBean mainEditData);

    /**
     * List form with the same primary-key matching as the single-bean delete.
     */
    @Delete
    void delete(List<DbStickerBean> mainEditDatas);

    @Delete
    void delete(DbStickerBean... mainEditDatas);

    /**
     * Deletes by package name, so it also works for in-memory beans whose id was never filled,
     * such as the built-in beans in StickerInnerUtil.
     */
    @Query("DELETE FROM tb_sticker WHERE package_name = :packageName")
    void delete(String packageName);

    /**
     * Rows are matched by primary key; if the new values break the unique package name, ROLLBACK
     * undoes the surrounding transaction.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(DbStickerBean mainEditData);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(DbStickerBean... mainEditDatas);

    /**
     * List form, with the same key matching and rollback as the single-bean update.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(List<DbStickerBean> mainEditDatas);
}
