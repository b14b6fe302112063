/*
 * Room entity for one sticker package row in tb_sticker, also passed around as a Serializable
 * plain bean. Room builds rows through the no-argument constructor and setters. The three @Ignore
 * constructors build built-in or downloadable entries in code, with the type and download flag
 * preset. Package name is the identity: a unique index enforces it in the table, and equals and
 * hashCode compare only it. Download state gates the lazily built StickerSource, and the page
 * fields and that source exist only in memory.
 */
package com.miritix.camera.android.database.sticker;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.sticker.StickerSource;

import java.io.Serializable;

/**
 * Describe: 贴纸数据内容bean类.
 */
@Entity(tableName = "tb_sticker", indices = {@Index(value = {"package_name"}, unique = true)})
public class DbStickerBean implements Serializable {

    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    private int mId;

    // Unique across the table, so an insert with REPLACE that hits an existing package name
    // replaces that row.
    @ColumnInfo(name = "package_name")
    private String mPackageName; // 包名

    @ColumnInfo(name = "name")
    private String mName; // 贴纸名称

    @ColumnInfo(name = "res_type")
    private ResourceType mResType; // 贴纸资源的类别

    @ColumnInfo(name = "order_index")
    private int mOrderIndex; // 贴纸的顺序，从小到大排序

    @ColumnInfo(name = "zip_path")
    private String mZipPath; // 贴纸压缩包在本机的路径

    @ColumnInfo(name = "download_url")
    private String mDownloadUrl; // 贴纸压缩包的服务器下载地址

    @ColumnInfo(name = "lock_status")
    private boolean mLockStatus; // 贴纸是否是锁定状态

    @ColumnInfo(name = "is_vip_resource")
    private boolean mVipResource; // 贴纸是否是 Vip 资源

    @ColumnInfo(name = "need_pay")
    private boolean mNeedPay; // 需要支付现金

    // Stored as 0 or 1, which is the value the DAO queries compare against literally.
    @ColumnInfo(name = "is_download")
    private boolean mDownload; // 贴纸是否已经下载，true-已下载，false-未下载

    @ColumnInfo(name = "is_new")
    private boolean mNew; // 贴纸是否是新资源

    // Set by the constructors to Constant.INNER or Constant.DOWNLOAD; the DAO filters on it in its
    // type queries.
    @ColumnInfo(name = "type")
    private int mType; // 数据库中数据类别

    @ColumnInfo(name = "watch_video_time")
    private String mWatchVideoTime; // 观看视频时间

    // Not a column, so Room neither stores nor reloads it, and a bean read from the database
    // starts at 0 here.
    @Ignore
    private int mFirstPageIndex; // 首个贴纸所在页的索引

    @Ignore
    private int mPageNumber; // 贴纸所在页数

    // Transient as well as ignored, so serialization drops the cached source and getStickerSource
    // rebuilds it on the next call.
    @Ignore
    private transient StickerSource mStickerSource; // 已下载时按需创建的贴纸资源

    public String getWatchVideoTime() {
        return mWatchVideoTime;
    }

    public void setWatchVideoTime(String watchVideoTime) {
        mWatchVideoTime = watchVideoTime;
    }

    public boolean isNeedPay() {
        return mNeedPay;
    }

    public void setNeedPay(boolean needPay) {
        mNeedPay = needPay;
    }

    // Constructor Room uses for rows read from the table, after which it fills the private fields
    // through the setters.
    public DbStickerBean() {
    }

    /**
     * 内置贴纸的构造函数
     *
     * @param name         贴纸名称
     * @param packageName  贴纸包名
     * @param resType      贴纸资源的类别
     * @param orderIndex   排序索引
     * @param nvipResource 是否是 Vip 资源
     * @param isNew        是否是新资源
     * @param lock         是否锁定
     */
    @Ignore
    public DbStickerBean(String name, String packageName, ResourceType resType, int orderIndex, boolean nvipResource, boolean isNew, boolean lock) {
        // Built-in entries start as downloaded with no download URL; StickerInnerUtil fills in
        // their zip path later from assets.
        this.mType = Constant.INNER;
        this.mName = name;
        this.mPackageName = packageName;
        this.mResType = resType;
        this.mOrderIndex = orderIndex;
        this.mVipResource = nvipResource;
        this.mNew = isNew;
        this.mLockStatus = lock;
        this.mDownload = true;
        this.mNeedPay = false;
    }

    @Ignore
    public DbStickerBean(String name, String packageName, ResourceType resType, int orderIndex,
                         String downloadUrl, boolean nvipResource, boolean isNew, boolean lock) {
        // Downloadable entry that starts as not downloaded, so getStickerSource returns null until
        // the download flag is set; the payment flag is forced to false.
        this.mType = Constant.DOWNLOAD;
        this.mName = name;
        this.mPackageName = packageName;
        this.mResType = resType;
        this.mOrderIndex = orderIndex;
        this.mDownloadUrl = downloadUrl;
        this.mVipResource = nvipResource;
        this.mNew = isNew;
        this.mLockStatus = lock;
        this.mDownload = false;
        this.mNeedPay = false;
    }

    @Ignore
    public DbStickerBean(String name, String packageName, ResourceType resType, int orderIndex,
                         String downloadUrl, boolean nvipResource, boolean isNew, boolean lock, boolean needPay) {
        // Same as the previous constructor, except that the payment flag comes from needPay.
        this.mType = Constant.DOWNLOAD;
        this.mName = name;
        this.mPackageName = packageName;
        this.mResType = resType;
        this.mOrderIndex = orderIndex;
        this.mDownloadUrl = downloadUrl;
        this.mVipResource = nvipResource;
        this.mNew = isNew;
        this.mLockStatus = lock;
        this.mDownload = false;
        this.mNeedPay = needPay;
    }


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public ResourceType getResType() {
        return mResType;
    }

    public void setResType(ResourceType resType) {
        this.mResType = resType;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.mOrderIndex = orderIndex;
    }

    public String getZipPath() {
        return mZipPath;
    }

    public void setZipPath(String zipPath) {
        this.mZipPath = zipPath;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.mLockStatus = lockStatus;
    }

    public boolean isVipResource() {
        return mVipResource;
    }

    public void setVipResource(boolean vipResource) {
        this.mVipResource = vipResource;
    }

    public boolean isDownload() {
        return mDownload;
    }

    public void setDownload(boolean download) {
        this.mDownload = download;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        this.mNew = aNew;
    }

    // Returns null while the bean is not marked downloaded; otherwise creates the source from this
    // bean on the first call and returns that cached instance on later calls.
    public StickerSource getStickerSource() {
        if (isDownload()) {
            // Once built, the source is kept even if fields such as the zip path change
            // afterwards.
            if (mStickerSource == null) {
                mStickerSource = StickerSource.create(this);
            }
            return mStickerSource;
        } else {
            return null;
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getFirstPageIndex() {
        return mFirstPageIndex;
    }

    public void setFirstPageIndex(int firstPageIndex) {
        this.mFirstPageIndex = firstPageIndex;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }

    // Calling this builds and caches the source for a downloaded bean; a downloaded bean counts as
    // unavailable only if StickerSource.create returns null.
    public boolean isAvailable() {
        return getStickerSource() != null;
    }

    @Override
    public boolean equals(Object obj) {
        // Only package names are compared, so beans with different ids or download states but the
        // same package are equal, as the unique index also treats them.
        if (obj instanceof DbStickerBean) {
            DbStickerBean bean = (DbStickerBean) obj;
            return bean.getPackageName().equals(getPackageName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null package name hashes to 0; otherwise the hash agrees with equals, which also looks
        // only at the package name.
        return mPackageName == null ? 0 : mPackageName.hashCode();
    }
}
