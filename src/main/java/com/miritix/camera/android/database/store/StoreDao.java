/*
 * Declares the Room access to tb_store: reads filtered by resource type and optionally by page,
 * lookup, delete and install marking by package name, and bulk insert, delete and update. The
 * @Delete and @Update methods match rows by _id, while the query methods match on column values.
 */
package com.miritix.camera.android.database.store;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.miritix.camera.android.edit.base.ResourceType;

import java.util.List;

@Dao
public interface StoreDao {
    @Query("select * FROM tb_store WHERE res_type = :type ORDER BY order_index ASC")
    List<DbStoreBean> getStoreListByResourceType(ResourceType type);

    /**
     * Like the query above, but limited to rows whose page_index equals pageId, still sorted by
     * order_index.
     */
    @Query("select * FROM tb_store WHERE res_type = :type AND page_index = :pageId ORDER BY order_index ASC")
    List<DbStoreBean> getStoreListByResourceType(ResourceType type, int pageId);

    /**
     * Returns null when no row matches. If several rows share the package name, only one of them
     * is returned.
     */
    @Query("select * FROM tb_store where package_name = :packageName")
    DbStoreBean findByPackageName(String packageName);

    @Query("DELETE FROM tb_store WHERE package_name = :packageName")
    void delete(String packageName);

    /**
     * Sets the stored boolean to 1 (true) on every row with this package name and leaves the other
     * columns unchanged.
     */
    @Query("UPDATE tb_store SET install = 1 WHERE package_name = :packageName")
    void updateToInstall(String packageName);

    @Query("DELETE FROM tb_store WHERE res_type = :type")
    void deleteStoreListByResourceType(ResourceType type);

    /**
     * _id is the only unique key, so a bean with id 0 always adds a new row, even if its package
     * name is already stored. Returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insert(DbStoreBean entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(DbStoreBean... entities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(List<DbStoreBean> entityList);

    /**
     * Deletes and updates find their rows by _id alone, so a bean whose id is 0 matches nothing.
     */
    @Delete
    public void delete(DbStoreBean entity);

    @Delete
    public void delete(DbStoreBean... entities);

    @Delete
    public void delete(List<DbStoreBean> entityList);

    /**
     * If the update hits a constraint conflict, ROLLBACK aborts the surrounding transaction.
     */
    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    public void update(DbStoreBean entity);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    public void update(DbStoreBean... entities);

    @Update(onConflict = OnConflictStrategy.ROLLBACK)
    public void update(List<DbStoreBean> entityList);
}
