/*
 * Declares the Room operations on tb_store_type, whose rows are read and written as StoreTypeBean
 * objects. Whole beans are inserted with REPLACE, updated with ROLLBACK and deleted by primary
 * key. The query methods delete or list rows of one resource type, optionally narrowed to one
 * server id, in ascending order_index. minOrder and maxOrder span the whole table, whatever the
 * resource type.
 */
package com.miritix.camera.android.database.type;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.miritix.camera.android.edit.base.ResourceType;

import java.util.List;

/**
 * <br> ClassName:   StoreTypeDao
 * <br> Description:  StoreTypeDao
 */

@Dao
public interface StoreTypeDao {
    /**
     * A bean whose server_id and res_type match an existing row replaces that row, instead of
     * failing on the unique index.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StoreTypeBean... strickerTypes);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<StoreTypeBean> strickerTypes);

    /**
     * Returns the row id of the inserted row, including one that replaced an earlier row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(StoreTypeBean strickerType);

    @Delete
    void delete(StoreTypeBean strickerTypes);

    @Delete
    void delete(StoreTypeBean... strickerTypes);

    @Delete
    void delete(List<StoreTypeBean> strickerTypes);

    /**
     * ROLLBACK undoes the whole enclosing transaction if the new values break the unique index on
     * server_id and res_type.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(StoreTypeBean strickerTypes);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(StoreTypeBean... strickerTypes);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    void update(List<StoreTypeBean> strickerTypes);


    /**
     * Removes at most one row, because server_id and res_type together are unique.
     */
    @Query("DELETE FROM tb_store_type WHERE server_id = :serverId AND res_type = :resourceType")
    void delete(int serverId, ResourceType resourceType);

    @Query("DELETE FROM tb_store_type WHERE res_type = :resourceType")
    void delete(ResourceType resourceType);


    @Query("SELECT * FROM tb_store_type WHERE res_type = :resourceType ORDER BY order_index ASC")
    List<StoreTypeBean> getStoreType(ResourceType resourceType);


    /**
     * Returns a list, although the unique index limits it to zero or one row.
     */
    @Query("SELECT * FROM tb_store_type WHERE server_id = :serverId AND res_type = :resourceType ORDER BY order_index ASC")
    List<StoreTypeBean> getStoreType(int serverId,ResourceType resourceType);


    /**
     * 获取最小序号
     *
     * @return
     */
    @Query("select MIN(order_index) FROM tb_store_type")
    int minOrder();

    /**
     * 获取到最大序号
     *
     * @return 序号
     */
    @Query("select MAX(order_index) FROM tb_store_type")
    int maxOrder();
}
