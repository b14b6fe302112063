/*
 * Declares the Room data-access operations on the tb_typeface table, whose rows are read and
 * written as DbTypefaceBean objects. The readers return rows sorted ascending by order_index,
 * filtered by package name, download flag, server type or resource type. minOrder and maxOrder
 * give the bounds of that column, so callers can place a new row before or after the rest. Writes
 * replace on conflict for inserts, roll back on conflict for updates, or patch single columns
 * through UPDATE statements keyed by _id or package_name.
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
 * <br> ClassName:   TypefaceDao
 * <br> Description: 数据操作接口
 */
@Dao
public interface TypefaceDao {

    /**
     * 通过包名获取到数据信息
     *
     * @param packageName
     * @return DbTypefaceBean
     */
    @Query("select * FROM tb_typeface where package_name = :packageName")
    DbTypefaceBean findByPackageName(String packageName);

    /**
     * 取得升序的字体数据
     *
     * @return
     */
    @Query("select * FROM tb_typeface ORDER BY order_index")
    List<DbTypefaceBean> getAllListByOrder();

    /**
     * Returns the SQLite row id of the inserted row. With REPLACE, an existing row that collides
     * on a key or unique constraint is deleted first and the new one takes its place, instead of
     * the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DbTypefaceBean data);

    /**
     * The varargs and list forms follow the same REPLACE rule but return no ids, so a caller that
     * needs the new row id must use the single-bean form.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbTypefaceBean... datas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbTypefaceBean> datas);

    /**
     * ROLLBACK makes a constraint violation undo the whole enclosing transaction, not just this
     * statement. Rows are matched by the bean's primary key, and a bean with no matching row
     * changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(DbTypefaceBean data);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(List<DbTypefaceBean> datas);

    /**
     * Each bean in the array is updated by its own primary key, under the same ROLLBACK rule as
     * the single-bean form.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(DbTypefaceBean... datas);


    /**
     * Deletes the rows matched by each bean's primary key; the bean's other field values play no
     * part in the match.
     */
    @Delete
    void delete(DbTypefaceBean data);

    @Delete
    void delete(DbTypefaceBean... datas);

    @Delete
    void delete(List<DbTypefaceBean> datas);

    /**
     * 获取最小序号
     *
     * @return
     */
    @Query("select MIN(order_index) FROM tb_typeface")
    int minOrder();

    /**
     * 获取到最大序号
     *
     * @return 序号
     */
    @Query("select MAX(order_index) FROM tb_typeface")
    int maxOrder();


    /**
     * 获取到同一类型，同一资源的已下载好的特效
     *
     * @param type       服务器的类型
     * @param isDownload 是否下载完成
     * @return
     */
    @Query("select * FROM tb_typeface WHERE type = :type AND res_type = 1 AND is_download= :isDownload ORDER BY order_index")
    List<DbTypefaceBean> getAllDownloadNormalListByOrder(int type, boolean isDownload);

    /**
     * 获取已下载的特效
     *
     * @return 已下载
     */
    @Query("SELECT * FROM tb_typeface WHERE is_download = 1 ORDER BY order_index ASC")
    List<DbTypefaceBean> getDownloadedType();

    /**
     * 获取未下载的特效
     *
     * @return 未下载
     */
    @Query("SELECT * FROM tb_typeface WHERE is_download = 0 ORDER BY order_index ASC")
    List<DbTypefaceBean> getUnDownloadedType();

    /**
     * 更新下载状态，并填写文件路径
     *
     * @param id   id
     * @param path 文件路径
     */
    @Query("UPDATE tb_typeface SET typeface_path = :path, is_download = 1 WHERE _id = :id")
    void updateToDownloaded(int id, String path);

    /**
     * update order
     *
     * @param order 更新的顺序
     * @param id    特效Id
     */
    @Query("UPDATE tb_typeface SET order_index = :order WHERE _id = :id")
    void updateOrder(int order, int id);

    /**
     * update order
     *
     * @param order       更新的顺序
     * @param packageName 包名
     */
    @Query("UPDATE tb_typeface SET order_index = :order WHERE package_name = :packageName")
    void updateOrder(int order, String packageName);

    /**
     * 删除
     *
     * @param packageName
     */
    @Query("DELETE FROM tb_typeface WHERE package_name = :packageName")
    void delete(String packageName);

    /**
     * Returns rows of the given resource type whatever their download state, in ascending
     * order_index.
     */
    @Query("SELECT * FROM tb_typeface WHERE res_type = :resourceType ORDER BY order_index ASC")
    List<DbTypefaceBean> getTypefaceByType(ResourceType resourceType);

    /**
     * Narrows the previous query by the download flag; passing false lists the rows of that
     * resource type not yet downloaded.
     */
    @Query("SELECT * FROM tb_typeface WHERE res_type = :resourceType AND is_download = :isDownload ORDER BY order_index ASC")
    List<DbTypefaceBean> getTypefaceByType(ResourceType resourceType, boolean isDownload);

}
