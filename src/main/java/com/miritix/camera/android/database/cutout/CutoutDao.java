/*
 * Room data-access interface for tb_cutout rows, which map to DbCutoutBean. It covers bulk insert
 * that replaces conflicting rows, listing every row by order_index, lookup by package name, and
 * deletes either by bean or by package name.
 */
package com.miritix.camera.android.database.cutout;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface CutoutDao {
    // 对抠图数据表的操作
     @Insert(onConflict = OnConflictStrategy.REPLACE)
     void insert(List<DbCutoutBean> cutoutList);

     @Query("select * FROM tb_cutout ORDER BY order_index")
     List<DbCutoutBean> getAllListByOrder();

     @Delete
     void delete(DbCutoutBean dbCutoutBean);

     /**
      * Only one bean is returned despite the ORDER BY, and the result is null when nothing
      * matches.
      */
     @Query("select * FROM tb_cutout WHERE package_name = :packageName ORDER BY order_index ASC")
     DbCutoutBean getCutoutNameListByOrder(String packageName);

     @Query("SELECT * FROM tb_cutout WHERE store_type = :storeType ORDER BY order_index ASC")
     List<DbCutoutBean> getCutoutByStoreType(String storeType);

     /**
      * Deletes every row that has this package name, not just one.
      */
     @Query("DELETE FROM tb_cutout WHERE package_name = :packageName")
     void delete(String packageName);
}
