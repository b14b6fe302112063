/*
 * Describes one downloadable store item as a row of the Room table tb_store, along with extra
 * state that callers attach after loading. Fields marked @ColumnInfo are read and written by the
 * queries in StoreDao. Fields marked @Ignore exist only on the object and come back at their
 * defaults (null, 0 or false) whenever a row is loaded. The class is Serializable: its transient
 * fields are dropped by Java serialization, while its other ignored fields survive it. Getters and
 * setters give direct access to each field, with no checks or copying.
 */
package com.miritix.camera.android.database.store;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The index on package_name serves the lookups, deletes and install updates in StoreDao that
 * filter on that column. It is not unique, so several rows can share a package name.
 */
@Entity(tableName = "tb_store",indices = {@Index(value = {"package_name"})})
public class DbStoreBean implements Serializable {
    // With autoGenerate, a value of 0 tells Room the row is new, and SQLite assigns the next id on
    // insert. A bean with a nonzero id inserted with REPLACE overwrites the row that already has
    // that id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long mId;

    @ColumnInfo(name = "name")
    private String mName;

    @ColumnInfo(name = "package_name")
    private String mPackageName;

    @ColumnInfo(name = "origin_url")
    private String mOriginUrl;//原始地址

    @ColumnInfo(name = "effect_url")
    private String mEffectUrl;

    @ColumnInfo(name = "preview_url")
    private String mPreviewUrl;//预览

    @ColumnInfo(name = "banner_url")
    private String mBannerUrl;//banner图片

    @ColumnInfo(name = "tab_icon_url")
    private String mTabUrl;

    @ColumnInfo(name = "download_file_url")
    private String mDownloadFileUrl;

    @ColumnInfo(name = "zip_path")
    private String mZipPath;

    // Room cannot store an array column on its own, so this field, like mStoreType, needs a type
    // converter to be saved. toString prints it element by element.
    @ColumnInfo(name = "sticker_images")
    private String[] mStickerImages;//贴纸预览

    @ColumnInfo(name = "size")
    private float mSize;

    @ColumnInfo(name = "is_banner")
    private boolean mBanner;//是否在banner显示

    @ColumnInfo(name = "is_hot")
    private boolean mHot;

    @ColumnInfo(name = "is_new")
    private boolean mNew;

    @ColumnInfo(name = "install")
    private boolean mInstall;

    @ColumnInfo(name = "type")
    private int mType;

    @ColumnInfo(name = "lock")
    private boolean mLock;//是否上锁

    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    @ColumnInfo(name = "order_index")
    private int mOrderIndex;

    // Used together with res_type by the second getStoreListByResourceType query to return the
    // items of a single page.
    @ColumnInfo(name = "page_index")
    private int mPageIndex;// 存放在第几页

    // This persisted array sits alongside mStoreTypeBeans below, which holds StoreTypeBean objects
    // but is never saved.
    @ColumnInfo(name = "store_type")
    private int[] mStoreType;

    // Not saved, so every row read from the table has this as null until a caller sets it. It is
    // not transient, so it does go through Java serialization.
    @Ignore
    private List<StoreTypeBean> mStoreTypeBeans;

    // The value behind this pair lives only in memory: its field is ignored by Room, so a row
    // freshly loaded from the table returns null here.
    public String getWatchVideoTime() {
        return mWatchVideoTime;
    }

    public void setWatchVideoTime(String watchVideoTime) {
        mWatchVideoTime = watchVideoTime;
    }

    // These three links to sticker, filter and AR sticker records are both left out of the table
    // and marked transient. They are therefore lost on a database reload and on Java serialization
    // alike, and read null afterwards.
    @Ignore
    private transient DbStickerBean mLocalStickerBean;

    @Ignore
    private transient DbFilterBean mLocalFilterBean;

    @Ignore
    private transient DbArStickerBean mLocalArStickerBean;

    // Page bookkeeping kept only in memory. Unlike mPageIndex, neither this field nor mPageNumber
    // is stored, so both read 0 on any row loaded from the table.
    @Ignore
    private int mFirstPageIndex;

    @Ignore
    private int mPageNumber;//总共有多少页

    // need_pay is a stored column even though it is declared among the ignored fields; the order
    // of declaration does not affect which columns Room creates.
    @ColumnInfo(name = "need_pay")
    private boolean mNeedPay;

    @Ignore
    private String mWatchVideoTime; //不持久化到db


    // Room builds instances through this no-argument constructor and fills the columns through the
    // setters.
    public DbStoreBean() {
    }

    // @Ignore hides this constructor from Room, so it is never used to load rows. It creates an
    // item marked installed, unlocked and not needing payment. mId stays 0, so inserting the item
    // adds a new row, and every other field keeps its default.
    @Ignore
    public DbStoreBean(String name, String packageName) {
        mName = name;
        mPackageName = packageName;
        mInstall = true;
        mLock = false;
        mNeedPay = false;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;
    }

    public String getEffectUrl() {
        return mEffectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        mEffectUrl = effectUrl;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public String getDownloadFileUrl() {
        return mDownloadFileUrl;
    }

    public void setDownloadFileUrl(String downloadFileUrl) {
        mDownloadFileUrl = downloadFileUrl;
    }

    public String getZipPath() {
        return mZipPath;
    }

    public void setZipPath(String zipPath) {
        mZipPath = zipPath;
    }

    public String[] getStickerImages() {
        return mStickerImages;
    }

    public void setStickerImages(String[] stickerImages) {
        mStickerImages = stickerImages;
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        mSize = size;
    }

    public boolean isBanner() {
        return mBanner;
    }

    public void setBanner(boolean banner) {
        mBanner = banner;
    }

    public boolean isHot() {
        return mHot;
    }

    public void setHot(boolean hot) {
        mHot = hot;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        mNew = aNew;
    }

    public boolean isInstall() {
        return mInstall;
    }

    public void setInstall(boolean install) {
        mInstall = install;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean lock) {
        mLock = lock;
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
        mOrderIndex = orderIndex;
    }

    public int[] getStoreType() {
        return mStoreType;
    }

    public void setStoreType(int[] storeType) {
        mStoreType = storeType;
    }

    public List<StoreTypeBean> getStoreTypeBeans() {
        return mStoreTypeBeans;
    }

    public void setStoreTypeBeans(List<StoreTypeBean> storeTypeBeans) {
        mStoreTypeBeans = storeTypeBeans;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public DbStickerBean getLocalStickerBean() {
        return mLocalStickerBean;
    }

    public void setLocalStickerBean(DbStickerBean localStickerBean) {
        mLocalStickerBean = localStickerBean;
    }

    public DbFilterBean getLocalFilterBean() {
        return mLocalFilterBean;
    }

    public void setLocalFilterBean(DbFilterBean localFilterBean) {
        mLocalFilterBean = localFilterBean;
    }

    public DbArStickerBean getLocalArStickerBean() {
        return mLocalArStickerBean;
    }

    public void setLocalArStickerBean(DbArStickerBean localArStickerBean) {
        mLocalArStickerBean = localArStickerBean;
    }

    public String getTabUrl() {
        return mTabUrl;
    }

    public void setTabUrl(String tabUrl) {
        mTabUrl = tabUrl;
    }

    public boolean isNeedPay() {
        return mNeedPay;
    }

    public void setNeedPay(boolean needPay) {
        mNeedPay = needPay;
    }

    public int getFirstPageIndex() {
        return mFirstPageIndex;
    }

    public void setFirstPageIndex(int firstPageIndex) {
        mFirstPageIndex = firstPageIndex;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    // The array and list fields are checked for null before formatting; for the list this matters,
    // because calling toString on a null list would throw. The tab icon URL, the three local
    // beans, both page counters and the watch video time are left out of the output.
    @Override
    public String toString() {
        return "StoreBean{" +
                "id=" + mId +
                ", mName=" + mName +
                ", mPackageName=" + mPackageName +
                ", mOriginUrl=" + mOriginUrl +
                ", mEffectUrl=" + mEffectUrl +
                ", mPreviewUrl=" + mPreviewUrl +
                ", mBannerUrl=" + mBannerUrl +
                ", mDownloadFileUrl=" + mDownloadFileUrl +
                ", mZipPath=" + mZipPath +
                ", sticker_images=" + (mStickerImages == null ? "null" : Arrays.toString(mStickerImages)) +
                ", sizes=" + mSize +
                ", isBanner=" + mBanner +
                ", isHot=" + mHot +
                ", isNew=" + mNew +
                ", isInstall=" + mInstall +
                ", type=" + mType +
                ", lock=" + mLock +
                ", storeTypeBeans=" + (mStoreTypeBeans == null ? "null" : mStoreTypeBeans.toString()) +
                ", resType=" + mResType +
                ", orderIndex=" + mOrderIndex +
                ", pageIndex=" + mPageIndex +
                ", storeType=" + (mStoreType == null ? "null" : Arrays.toString(mStoreType)) +
                ", mNeedPay=" + mNeedPay +
                '}';
    }
}
