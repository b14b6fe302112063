package com.miritix.camera.android.database.filter;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.edit.base.ResourceType;

import java.io.File;
import java.io.Serializable;

@Entity(tableName = "tb_filter", indices = {@Index(value = "packageName", unique = true)})
public class DbFilterBean implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int id;

    // Unique per table; used by the DAO for lookup, delete and watch-time updates.
    private String packageName;

    private String name;

    /**
     * 类型：INNER 内置/THIRD PARTY 第三方
     */
    private int type;

    // Sort key for every ordered query in FilterDao; built-in filters use 1 to 8.
    private int order_index;

    private String zipPath;

    private boolean isNew;

    private boolean lock;

    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    @ColumnInfo(name = "is_download")
    private boolean mDownload;

    @ColumnInfo(name = "download_url")
    private String mDownloadUrl;

    @ColumnInfo(name = "need_pay")
    private boolean mNeedPay;

    // Kept as a String and written by FilterDao.updateWatchVideoTime for a given package name.
    @ColumnInfo(name = "watch_video_time")
    private String mWatchVideoTime;

    public String getWatchVideoTime() {
        return mWatchVideoTime;
    }

    public void setWatchVideoTime(String watchVideoTime) {
        mWatchVideoTime = watchVideoTime;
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

    public boolean isNeedPay() {
        return mNeedPay;
    }

    public void setNeedPay(boolean needPay) {
        this.mNeedPay = needPay;
    }

    // Takes an explicit id and zip path; resource type stays null, the bean counts as downloaded
    // and free.
    @Ignore
    public DbFilterBean(int id, String packageName, String name, int type, int order_index, String zipPath, boolean isNew, boolean lock) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.zipPath = zipPath;
        this.isNew = isNew;
        this.lock = lock;
        this.mDownload = true;
        mNeedPay = false;
    }

    // The only constructor not marked @Ignore, so Room builds rows through it and then fills
    // fields via the setters.
    public DbFilterBean() {
    }

    // Used for built-in filters: no zip path or URL yet, marked downloaded and free.
    @Ignore
    public DbFilterBean(String packageName, String name, int type, int order_index, boolean isNew, boolean lock, ResourceType resType) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.isNew = isNew;
        this.lock = lock;
        this.mResType = resType;
        this.mDownload = true;
        mNeedPay = false;
    }

    // For filters fetched later: the URL is kept and the bean starts as not downloaded, so
    // isAvailable is false until marked.
    @Ignore
    public DbFilterBean(String packageName, String name, int type, int order_index, boolean isNew, boolean lock, ResourceType resType, String downloadUrl) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.order_index = order_index;
        this.isNew = isNew;
        this.lock = lock;
        this.mResType = resType;
        this.mDownload = false;
        this.mDownloadUrl = downloadUrl;
        mNeedPay = false;
    }

    // Same as the URL form but with an explicit need-pay flag.
    @Ignore
    public DbFilterBean(String packageName, String name, int type, int order_index, boolean isNew, boolean lock, ResourceType resType, String downloadUrl, boolean needPay) {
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
        // Resource type is printed through toInt, or null when unset.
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
                ", resType=" + (mResType == null ? null : mResType.toInt()) +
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
        this.mDownloadUrl = downloadUrl;
    }

    public boolean isDownload() {
        return mDownload;
    }

    public void setDownload(boolean download) {
        this.mDownload = download;
    }

    // True only when the bean is marked downloaded and a file exists at its zip path. A null zip
    // path on a downloaded bean counts as not available.
    public boolean isAvailable() {
        if (isDownload() && getZipPath() != null) {
            File file = new File(getZipPath());
            return file.exists();
        }
        return false;
    }

    // The other bean's package name must be non-null, since equals is called on it; a null name
    // here only yields false. Two beans with different ids but the same package name are equal.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DbFilterBean)) {
            return false;
        }
        DbFilterBean bean = (DbFilterBean) o;
        return bean.getPackageName().equals(packageName);
    }
}
