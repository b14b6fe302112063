/*
 * Room entity for one row of tb_text_templet, holding a text template's identity, ordering,
 * download state and file locations. The unique index on package_name means an insert with
 * REPLACE, which TextDao uses, overwrites the earlier row of the same package instead of adding a
 * second. Room builds instances through the no-argument constructor and the setters, because both
 * field-setting constructors are marked @Ignore. Seeding code uses those two constructors to mark
 * a record either as built-in and already present, or as downloadable and not yet fetched.
 * getTextSource turns a downloaded record into a TextSource and caches it on the bean, outside the
 * table.
 */
package com.miritix.camera.android.database.text;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.source.text.TextSource;

/**
 * 文字模板、字体信息数据表
 */
@Entity(tableName = "tb_text_templet",indices = @Index(value = {"package_name"},
        unique = true))
public class DbTextBean {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int mId;

    // Set to Constant.INNER or Constant.DOWNLOAD by the constructors;
    // TextDao.getAllDownloadNormalListByOrder filters on it.
    @ColumnInfo(name = "type")
    private int mType;

    // Also the sole basis of equals, and the key for TextDao.findByPackageName, the package-name
    // updateOrder and delete by name.
    @ColumnInfo(name = "package_name")
    private String mPackageName; // 包名，唯一，用来区分每条数据

    @ColumnInfo(name = "name")
    private String mName; // 素材名

    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    // TextDao sorts every list query by this column ascending; the built-in templates seeded by
    // TextInnerUtil use 1 to 10.
    @ColumnInfo(name = "order_index")
    private int mOrderIndex; // 排序，依据创建的先后，升序

    @ColumnInfo(name = "download_url")
    private String mDownloadUrl; // 素材压缩包下载地址

    // For built-ins this is filled by TextInnerUtil from the unzipped asset, and
    // TextDao.updateToDownloaded sets it together with the download flag; removing an old built-in
    // deletes the file at this path.
    @ColumnInfo(name = "zip_path")
    private String mZipPath; // 下载完成之后压缩包的路径

    @ColumnInfo(name = "lock_status")
    private boolean mLockStatus; // 是否加锁

    @ColumnInfo(name = "is_vip_resource")
    private boolean mVipResource; // 是否为VIP特权资源

    // Starts true for built-ins and false for downloadable records; getTextSource returns null
    // while it is false.
    @ColumnInfo(name = "is_download")
    private boolean mDownload; // 用来标识是否已下载

    @ColumnInfo(name = "is_new")
    private boolean mNew;

    // Cache for getTextSource; @Ignore keeps it out of the table, so a bean read back from Room
    // starts with null here.
    @Ignore
    private TextSource mTextSource;

    // For built-in templates this is copied from InnerTempletBean.getTypefaceBasePath after
    // unzipping.
    @ColumnInfo(name = "typeface_base_path")
    private String mTypefaceBasePath;


    // Built-in record: type INNER, already downloaded, with no download URL; the zip path and
    // typeface base path stay null until the caller fills them.
    @Ignore
    public DbTextBean(final String name, final String packageName, final ResourceType resType, final int order, final boolean vipResource,
                      final boolean isNew,final boolean lockStatus) {
        mType = Constant.INNER;
        mName = name;
        mPackageName = packageName;
        mResType = resType;
        mOrderIndex = order;
        mVipResource = vipResource;
        mNew = isNew;
        mLockStatus = lockStatus;
        mDownload = true;
    }

    // Downloadable record: type DOWNLOAD with the URL to fetch, marked not downloaded, so
    // getTextSource yields null until the flag is set.
    @Ignore
    public DbTextBean(final String name, final String packageName, final ResourceType resType, final int order, final String aUrl,
                      final boolean vipResource, final boolean isNew,final boolean lockStatus) {
        mType = Constant.DOWNLOAD;
        mName = name;
        mPackageName = packageName;
        mResType = resType;
        mOrderIndex = order;
        mDownloadUrl = aUrl;
        mVipResource = vipResource;
        mNew = isNew;
        mLockStatus = lockStatus;
        mDownload = false;
    }

    // Used by Room when reading rows.
    public DbTextBean() {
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

    public String getZipPath() {
        return mZipPath;
    }

    public void setZipPath(final String aZipPath) {
        this.mZipPath = aZipPath;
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

    // Creates the TextSource on the first call and returns that same instance afterwards, but only
    // while the record is marked downloaded; changing the zip path later does not rebuild the
    // cached object.
    public TextSource getTextSource() {
        if (isDownload()) {
            if (mTextSource == null) {
                mTextSource = TextSource.create(this);
            }
            return mTextSource;
        }
        return null;
    }

    public int getType() {
        return mType;
    }

    public void setType(final int aType) {
        this.mType = aType;
    }

    public String getTypefaceBasePath() {
        return mTypefaceBasePath;
    }

    public void setTypefaceBasePath(final String aTypefaceBasePath) {
        this.mTypefaceBasePath = aTypefaceBasePath;
    }

    // Two beans are equal when their package names are equal, whatever their ids or other fields;
    // the other bean's package name is dereferenced, so it must not be null.
    @Override
    public boolean equals(final Object aObj) {
        if (aObj instanceof DbTextBean) {
            final DbTextBean textBean = (DbTextBean) aObj;
            return textBean.getPackageName().equals(mPackageName);
        }
        return false;
    }
}
