/*
 * Room entity for one row of tb_typeface, describing a font resource: its package name, display
 * name, order, download URL, local font file path, and its lock, VIP, downloaded and new flags. It
 * mirrors the template entity. The unique package_name index keeps one row per font package. Room
 * uses the no-argument constructor and setters, while the two @Ignore constructors seed either a
 * built-in font already present or a downloadable font not yet fetched.
 */
package com.miritix.camera.android.database.text;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.ResourceType;

/**
 * 文字字体信息数据表
 */
@Entity(tableName = "tb_typeface", indices = @Index(value = {"package_name"}, unique = true))
public class DbTypefaceBean {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int mId;

    // Constant.INNER for built-ins and Constant.DOWNLOAD for downloadable fonts, set by the
    // constructors.
    @ColumnInfo(name = "type")
    private int mType;

    // Sole basis of equals, and the key TextInnerUtil uses to delete an old font's row.
    @ColumnInfo(name = "package_name")
    private String mPackageName; // 包名，唯一，用来区分每条数据

    @ColumnInfo(name = "name")
    private String mName; // 素材名

    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    @ColumnInfo(name = "order_index")
    private int mOrderIndex; // 排序，依据创建的先后，升序

    @ColumnInfo(name = "download_url")
    private String mDownloadUrl; // 素材压缩包下载地址

    // For built-ins, TextInnerUtil fills this from the unzipped asset's path; when an old built-in
    // is removed, the whole parent folder of this path is deleted, taking every file beside it.
    @ColumnInfo(name = "typeface_path")
    private String mTypefacePath; // 字体文件的路径

    @ColumnInfo(name = "lock_status")
    private boolean mLockStatus; // 是否加锁

    @ColumnInfo(name = "is_vip_resource")
    private boolean mVipResource; // 是否为VIP特权资源

    // True from the built-in constructor and false from the downloadable one.
    @ColumnInfo(name = "is_download")
    private boolean mDownload; // 用来标识是否已下载

    @ColumnInfo(name = "is_new")
    private boolean mNew;


    // Built-in font: type INNER and already downloaded; the typeface path stays null until it is
    // set after unzipping.
    @Ignore
    public DbTypefaceBean(final String name, final String aPackageName, final ResourceType resType, final int order, final boolean aVipRes,
                          final boolean isNew, final boolean aLock) {
        mType = Constant.INNER;
        mName = name;
        mPackageName = aPackageName;
        mResType = resType;
        mOrderIndex = order;
        mVipResource = aVipRes;
        mNew = isNew;
        this.mLockStatus = aLock;
        mDownload = true;
    }

    // Downloadable font: type DOWNLOAD with its URL, marked not downloaded.
    @Ignore
    public DbTypefaceBean(final String name, final String aPackageName, final ResourceType resType, final int order, final String aUrl,
                          final boolean aVipRes, final boolean isNew, final boolean aLock) {
        mType = Constant.DOWNLOAD;
        mName = name;
        mPackageName = aPackageName;
        mResType = resType;
        mOrderIndex = order;
        mDownloadUrl = aUrl;
        mVipResource = aVipRes;
        mNew = isNew;
        this.mLockStatus = aLock;
        mDownload = false;
    }

    public DbTypefaceBean() {
    }

    public int getId() {
        return mId;
    }

    public void setId(final int aId) {
        this.mId = aId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(final String aPackageName) {
        this.mPackageName = aPackageName;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String mName) {
        this.mName = mName;
    }

    public ResourceType getResType() {
        return mResType;
    }

    public void setResType(final ResourceType mResType) {
        this.mResType = mResType;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(final int mOrderIndex) {
        this.mOrderIndex = mOrderIndex;
    }

    public String getTypefacePath() {
        return mTypefacePath;
    }

    public void setTypefacePath(final String aTypefacePath) {
        this.mTypefacePath = aTypefacePath;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(final String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }

    public void setLockStatus(final boolean mLockStatus) {
        this.mLockStatus = mLockStatus;
    }

    public boolean isVipResource() {
        return mVipResource;
    }

    public void setVipResource(final boolean vipRes) {
        this.mVipResource = vipRes;
    }

    public boolean isDownload() {
        return mDownload;
    }

    public void setDownload(final boolean download) {
        this.mDownload = download;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(final boolean aNew) {
        mNew = aNew;
    }

    public int getType() {
        return mType;
    }

    public void setType(final int aType) {
        this.mType = aType;
    }

    // Equality by package name only; the other bean's package name must not be null.
    @Override
    public boolean equals(final Object aObj) {
        if (aObj instanceof DbTypefaceBean) {
            final DbTypefaceBean textBean = (DbTypefaceBean) aObj;
            return textBean.getPackageName().equals(mPackageName);
        }
        return false;
    }
}
