/*
 * Room data access interface for tb_text_templet rows held as DbTextBean. Inserts replace any row
 * sharing the key or the unique package name, updates match by primary key, and read queries
 * return rows sorted by order_index ascending. Besides whole-bean writes, it offers targeted
 * updates of the order and of the download state, deletion by package name, and the order range
 * through maxOrder and minOrder.
 */
package com.miritix.camera.android.database.text;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.miritix.camera.android.edit.base.ResourceType;

import java.util.List;

/**
 * 文字模板数据库访问对象
 */
@Dao
public interface TextDao {

    /**
     * 插入数据
     * 如果当前数据库的表中已经有同样的记录就覆盖它
     *
     * @param textBean 要插入的bean
     * @return 返回表中的行号
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(final DbTextBean textBean);

    /**
     * Batch forms of insert; with REPLACE, a bean whose package name is already stored replaces
     * that row, so duplicates within one call leave the last one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(final DbTextBean... textBeans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(final List<DbTextBean> textBeans);

    /**
     * Rows are matched by _id; a change that collides with a unique constraint rolls back the
     * surrounding transaction instead of overwriting.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(final DbTextBean textBean);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(final DbTextBean... textBeans);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(final List<DbTextBean> textBeans);


    /**
     * Changes only the sort position and leaves the other columns as stored; the next overload
     * does the same, keyed by package name.
     */
    @Query("UPDATE tb_text_templet SET order_index = :order WHERE _id = :id")
    void updateOrder(int order, int id);

    @Query("UPDATE tb_text_templet SET order_index = :order WHERE package_name = :packageName")
    void updateOrder(int order, String packageName);

    /**
     * Returns the row for that package, of which the unique index allows at most one, or null when
     * none matches.
     */
    @Query("select * FROM tb_text_templet where package_name = :packageName ")
    DbTextBean findByPackageName(String packageName);

    @Delete
    void delete(final DbTextBean textBean);

    @Query("DELETE FROM tb_text_templet WHERE package_name = :packageName")
    void delete(String packageName);

    @Delete
    void delete(final DbTextBean... textBeans);

    @Delete
    void delete(final List<DbTextBean> textBeans);

    /**
     * Highest and lowest order_index across every row of the table, regardless of type or download
     * state.
     */
    @Query("select MAX(order_index) FROM tb_text_templet")
    int maxOrder();


    @Query("select MIN(order_index) FROM tb_text_templet")
    int minOrder();


    /**
     * Rows of the given type (INNER or DOWNLOAD) and download flag, restricted to one fixed
     * res_type value, in order.
     */
    @Query("select * FROM tb_text_templet WHERE type = :type AND res_type = 1 AND is_download= :isDownload ORDER BY order_index")
    List<DbTextBean> getAllDownloadNormalListByOrder(int type, boolean isDownload);

    @Query("select * FROM tb_text_templet ORDER BY order_index")
    List<DbTextBean> getAllListByOrder();


    /**
     * Room stores booleans as 0 and 1, so this query and the next split the table into downloaded
     * and not-downloaded rows.
     */
    @Query("SELECT * FROM tb_text_templet WHERE is_download = 1 ORDER BY order_index ASC")
    List<DbTextBean> getDownloadedType();

    @Query("SELECT * FROM tb_text_templet WHERE is_download = 0 ORDER BY order_index ASC")
    List<DbTextBean> getUnDownloadedType();

    /**
     * Filters on res_type only; the overload below also filters on the download flag.
     */
    @Query("SELECT * FROM tb_text_templet WHERE res_type = :resourceType ORDER BY order_index ASC")
    List<DbTextBean> getTextByType(final ResourceType resourceType);

    @Query("SELECT * FROM tb_text_templet WHERE res_type = :resourceType AND is_download = :isDownload ORDER BY order_index ASC")
    List<DbTextBean> getTextByType(final ResourceType resourceType, boolean isDownload);

    /**
     * Marks a record downloaded in one statement, setting its zip path and is_download together by
     * id, without reading the bean first.
     */
    @Query("UPDATE tb_text_templet SET zip_path = :path, is_download = 1 WHERE _id = :id")
    void updateToDownloaded(final int id, final String path);

}
