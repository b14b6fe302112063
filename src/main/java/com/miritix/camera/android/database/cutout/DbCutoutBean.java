/*
 * Room entity for table tb_cutout, holding one cutout resource per row with its package name,
 * display and ordering data, file locations and flags. The unique index on package_name allows at
 * most one row per package. The varargs constructor builds built-in entries already marked as
 * inner, downloaded and free; the empty constructor leaves every field at its Java default for the
 * caller or Room to fill through the setters.
 */
package com.miritix.camera.android.database.cutout;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.ResourceType;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Unique index on package_name: two rows with the same package name cannot both be stored.
 */
@Entity(tableName = "tb_cutout", indices = {@Index(value = "package_name", unique = true)})
public class DbCutoutBean implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int mId;

    @ColumnInfo(name = "package_name")
    private String mPackageName;

    @ColumnInfo(name = "name")
    private String mName;

    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    /**
     * 类型：INNER 内置/THIRD PARTY 第三方
     */
    @ColumnInfo(name = "type")
    private int mType;

    @ColumnInfo(name = "order_index")
    private int mOrderIndex;

    // Local file path of the resource zip; the varargs constructor leaves it null and callers set
    // it after locating the file.
    @ColumnInfo(name = "zip_path")
    private String mZipPath;

    @ColumnInfo(name = "download_url")
    private String mDownloadUrl;

    @ColumnInfo(name = "is_vip_resource")
    private boolean mVipResource;

    @ColumnInfo(name = "is_new")
    private boolean mNew;

    @ColumnInfo(name = "lock_status")
    private boolean mLockStatus;

    @ColumnInfo(name = "is_download")
    private boolean mDownload;

    @ColumnInfo(name = "need_pay")
    private boolean mNeedPay;

    @ColumnInfo(name = "icon_path")
    private String iconPath;

    @ColumnInfo(name = "operation_photo_path")
    private String mOperationPhotoPath;

    // An int array is not a column type SQLite holds directly, so storing this field relies on a
    // type converter known to the database.
    @ColumnInfo(name = "store_type")
    private int[] mStoreType;

    /**
     * 所在页码
     */
    @ColumnInfo(name = "page_index")
    private int mPageIndex;

    // All fields keep Java defaults here: mType 0, flags false, strings and mStoreType null.
    public DbCutoutBean() {
    }

    // Fixes type to Constant.INNER, downloaded to true and need-pay to false; zip path, download
    // URL, icon path, photo path and page index stay unset.
    public DbCutoutBean(
            String name,
            String packageName,
            ResourceType type,
            int orderIndex,
            boolean vipResource,
            boolean newTips,
            boolean lockStatus,
            int... storeType) {

        mType = Constant.INNER;
        mName = name;
        mPackageName = packageName;
        mResType = type;
        mOrderIndex = orderIndex;
        mVipResource = vipResource;
        mNew = newTips;
        mLockStatus = lockStatus;
        mDownload = true;
        mNeedPay = false;
        // Keeps the varargs array itself: separate ints produce a fresh array, but a passed array
        // is shared with the caller.
        mStoreType = storeType;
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

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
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

    public boolean isVipResource() {
        return mVipResource;
    }

    public void setVipResource(boolean vipResource) {
        this.mVipResource = vipResource;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        this.mNew = aNew;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.mLockStatus = lockStatus;
    }

    public boolean isDownload() {
        return mDownload;
    }

    public void setDownload(boolean download) {
        this.mDownload = download;
    }

    public boolean isNeedPay() {
        return mNeedPay;
    }

    public void setNeedPay(boolean needPay) {
        this.mNeedPay = needPay;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public String getOperationPhotoPath() {
        return mOperationPhotoPath;
    }

    public void setOperationPhotoPath(String oerationPhotoPath) {
        mOperationPhotoPath = oerationPhotoPath;
    }

    // Returns the stored array itself, so a change to its elements changes this bean.
    public int[] getStoreType() {
        return mStoreType;
    }

    public void setStoreType(int[] storeType) {
        mStoreType = storeType;
    }

    // Arrays.toString prints the store type contents, for example "[1]", rather than the array
    // identity.
    @Override
    public String toString() {
        return "DbCutoutBean{"
                + "mId=" + mId
                + ", mPackageName='" + mPackageName + '\''
                + ", mName='" + mName + '\''
                + ", mResType=" + mResType
                + ", mType=" + mType
                + ", mOrderIndex=" + mOrderIndex
                + ", mZipPath='" + mZipPath + '\''
                + ", mDownloadUrl='" + mDownloadUrl + '\''
                + ", mVipResource=" + mVipResource
                + ", mNew=" + mNew
                + ", mLockStatus=" + mLockStatus
                + ", mDownload=" + mDownload
                + ", mNeedPay=" + mNeedPay
                + ", iconPath='" + iconPath + '\''
                + ", mOperationPhotoPath='" + mOperationPhotoPath + '\''
                + ", mStoreType=" + Arrays.toString(mStoreType)
                + ", mPageIndex=" + mPageIndex
                + '}';
    }
}
