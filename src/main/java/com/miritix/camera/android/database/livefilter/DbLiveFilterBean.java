/*
 * A Room entity for one row of tb_live_filter, holding a live filter's identity, sort position,
 * lock and new flags, and its download state. The @Ignore constructors are for app code: the one
 * taking an id and zipPath, and the one taking only a ResourceType, mark the filter as downloaded.
 * The two taking a download URL mark it as not downloaded and keep the URL for later fetching.
 * Room builds rows through the no-arg constructor and the setters. Two beans count as equal
 * whenever their package names match, whatever their other fields hold.
 */
package com.miritix.camera.android.database.livefilter;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.edit.base.ResourceType;

/**
 * The unique index on packageName means inserting through the DAO's REPLACE inserts with a package
 * name already stored removes the old row and writes the new one, rather than adding a duplicate.
 */
@Entity(tableName = "tb_live_filter",
        indices = @Index(value = { "packageName"},
        unique = true))
public class DbLiveFilterBean {

    // Stored as _id. With autoGenerate, an id of 0 on insert lets SQLite assign one, which is why
    // constructors that take no id leave it at 0.
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String packageName;
    private String name;

    private int type;
    // Sort key for the DAO's ordered queries and the field rewritten by updateOrder.
    private int order_index;
    private String zipPath;
    private boolean isNew;
    private boolean lock;

    //滤镜下载相关
    @ColumnInfo(name = "is_download")
    private boolean mDownload;
    @ColumnInfo(name = "need_pay")
    private boolean mNeedPay;
    // toString prints this as its toInt() value, or "null" when unset.
    @ColumnInfo(name = "res_type")
    private ResourceType mResType;
    @ColumnInfo(name = "download_url")
    private String mDownloadUrl;

    public boolean isNeedPay() {
        return mNeedPay;
    }
    public void setNeedPay(boolean needPay) {
        mNeedPay = needPay;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isNew() {
        return isNew;
    }
    public void setNew(boolean aNew) {
        isNew = aNew;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getOrder_index() {
        return order_index;
    }
    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getZipPath() {
        return zipPath;
    }
    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
    public boolean isLock() {
        return lock;
    }
    public void setLock(boolean lock) {
        this.lock = lock;
    }
    // Leaves mResType and mDownloadUrl null and forces the filter to count as downloaded and free.
    @Ignore
    public DbLiveFilterBean(int id, String packageName, String name, int type, int order_index, String zipPath, boolean isNew, boolean lock) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.zipPath = zipPath;
        this.isNew = isNew;
        this.lock = lock;
        mDownload = true;
        mNeedPay = false;
    }

    // Every other constructor is @Ignore, so Room uses this one; fields start at 0, false or null
    // until the setters fill them.
    public DbLiveFilterBean() {
    }
    // mNeedPay and zipPath keep their defaults, false and null.
    @Ignore
    public DbLiveFilterBean(String packageName, String name, int type, int order_index, boolean isNew, boolean lock, ResourceType resType) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.isNew = isNew;
        this.lock = lock;
        this.mResType = resType;
        this.mDownload = true;
    }

    // Use for a filter still to be fetched: download is false, the URL is kept and the filter is
    // free.
    @Ignore
    public DbLiveFilterBean(String packageName, String name, int type, int order_index, boolean isNew, boolean lock, ResourceType resType, String downloadUrl) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.isNew = isNew;
        this.lock = lock;
        this.mResType = resType;
        this.mDownload = false;
        this.mDownloadUrl = downloadUrl;
        this.mNeedPay = false;
    }

    // Same as the constructor above, except that the pay flag comes from the caller.
    @Ignore
    public DbLiveFilterBean(String packageName, String name, int type, int order_index, boolean isNew, boolean lock, ResourceType resType, String downloadUrl, boolean needPay) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.isNew = isNew;
        this.lock = lock;
        this.mResType = resType;
        this.mDownload = false;
        this.mDownloadUrl = downloadUrl;
        this.mNeedPay = needPay;
    }


    @Override
    public String toString() {
        // The label reads DbFilterBean although the class is DbLiveFilterBean.
        return "DbFilterBean{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", order_index=" + order_index +
                ", zipPath='" + zipPath + '\'' +
                ", isNew=" + isNew +
                ", lock=" + lock +
                ", mNeedPay=" + mNeedPay +
                ", resType=" + (mResType == null ? "null" : String.valueOf(mResType.toInt())) +
                ", download=" + mDownload +
                ", downloadUrl=" + mDownloadUrl +
                '}';
    }

    public ResourceType getResType() {
        return mResType;
    }

    public void setResType(ResourceType resType) {
        mResType = resType;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public boolean isDownload() {
        return mDownload;
    }

    public void setDownload(boolean download) {
        mDownload = download;
    }

    // Only packageName is compared, so beans with different ids or download state but the same
    // package are equal. The other bean's package name must be non-null, since equals is called on
    // it.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DbLiveFilterBean) {
            DbLiveFilterBean bean = (DbLiveFilterBean) obj;
            return bean.getPackageName().equals(packageName);
        }
        return false;
    }
}
