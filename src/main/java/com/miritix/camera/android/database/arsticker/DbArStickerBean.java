/*
 * Room entity for one sticker row of tb_arsticker; it is also Serializable, so a whole row can be
 * passed between components. Room builds rows through the no-argument constructor and the setters,
 * while the three @Ignore constructors create new entries: one for built-in stickers, which are
 * marked present, and two for downloadable ones, which start as not downloaded and carry a URL.
 * isAvailable checks that the files a present row points to exist on disk. equals treats two beans
 * as the same sticker when their package names match.
 */
package com.miritix.camera.android.database.arsticker;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.edit.base.ResourceType;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

/**
 * 贴纸信息实体
 */
@Entity(tableName = "tb_arsticker", indices = {@Index(value = {"name"}, unique = true)})
public class DbArStickerBean implements Serializable {
    /**
     * 主键id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int mId;

    /**
     * 包名  作为ar区分的唯一标记
     */
    @ColumnInfo(name = "package_name")
    private String mPackageName;

    /**
     * 名称
     */
    @ColumnInfo(name = "name")
    private String mName;

    /**
     * 贴纸类型{@link ResourceType}
     */
    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    /**
     * 贴纸资源类型
     */
    @ColumnInfo(name = "type")
    private int mType;

    /**
     * 位于列表的顺序
     */
    @ColumnInfo(name = "order_index")
    private int mOrderIndex;

    /**
     * 贴纸资源bundle在sd卡的本地位置
     */
    @ColumnInfo(name = "bundle_path")
    private String mBundlePath;

    /**
     * 下载链接
     */
    @ColumnInfo(name = "download_url")
    private String mDownloadUrl;

    /**
     * 是否是vip资源标识
     */
    @ColumnInfo(name = "is_vip_resource")
    private boolean mVipResource;

    /**
     * 贴纸是否解锁标志
     */
    @ColumnInfo(name = "lock_status")
    private boolean mLockStatus;
    /**
     * 是否还是new
     */
    @ColumnInfo(name = "is_new")
    private boolean mNew;
    /**
     * 是否下载标识 true是内部资源 false是下载资源
     */
    @ColumnInfo(name = "is_download")
    private boolean mDownload;
    /**
     * 是否需要付费或观看视频
     */
    @ColumnInfo(name = "need_pay")
    private boolean mNeedPay;
    /**
     * 所属的页面类型
     */
    @ColumnInfo(name = "store_type")
    private int[] mStoreType;

    // This column is written by the DAO's updateWatchVideoTime, which sets it by package name
    // without loading the bean.
    public String getWatchVideoTime() {
        return mWatchVideoTime;
    }

    public void setWatchVideoTime(String watchVideoTime) {
        mWatchVideoTime = watchVideoTime;
    }

    /**
     * 看视频的时间
     */
    @ColumnInfo(name = "watch_video_time")
    private String mWatchVideoTime;

    /**
     * icon存放在sd卡的路径
     */
    @ColumnInfo(name = "icon_path")
    private String iconPath;
    /**
     * icon 背景图路径
     */
    @ColumnInfo(name = "icon_background_path")
    private String iconBackgroundPath;

    // Room uses this constructor, because every other constructor carries @Ignore.
    public DbArStickerBean() {

    }

    // Builds a built-in sticker: the type is Constant.INNER, mDownload is true so the DAO's
    // downloaded queries include it, need_pay is false and no download URL is set.
    @Ignore
    public DbArStickerBean(String name, String packageName, ResourceType resType, int order, boolean isVipResource,
                           boolean isNew, boolean lockStatus, int... storeType) {
        mType = Constant.INNER;
        mName = name;
        mPackageName = packageName;
        mResType = resType;
        mOrderIndex = order;
        mVipResource = isVipResource;
        mNew = isNew;
        mLockStatus = lockStatus;
        mDownload = true;
        mNeedPay = false;
        // The varargs array is kept as it is, so a caller who passes an existing int[] shares it
        // with this bean.
        mStoreType = storeType;
    }

    // Builds a downloadable sticker that is not yet on the device, with need_pay false, so
    // getUnDownloadedAndNoVIPArStickers lists it.
    @Ignore
    public DbArStickerBean(String name, String packageName, ResourceType resType, int order, String downloadUrl,
                           boolean isVipResource, boolean isNew, boolean lockStatus, int... storeType) {
        mType = Constant.DOWNLOAD;
        mName = name;
        mPackageName = packageName;
        mResType = resType;
        mOrderIndex = order;
        mDownloadUrl = downloadUrl;
        mVipResource = isVipResource;
        mNew = isNew;
        mLockStatus = lockStatus;
        mDownload = false;
        mNeedPay = false;
        mStoreType = storeType;
    }

    // The same as the previous constructor, except that the caller decides need_pay; true keeps
    // the row out of getUnDownloadedAndNoVIPArStickers.
    @Ignore
    public DbArStickerBean(String name, String packageName, ResourceType resType, int order, String downloadUrl,
                           boolean isVipResource, boolean isNew, boolean lockStatus, boolean needPay, int... storeType) {
        mType = Constant.DOWNLOAD;
        mName = name;
        mPackageName = packageName;
        mResType = resType;
        mOrderIndex = order;
        mDownloadUrl = downloadUrl;
        mVipResource = isVipResource;
        mNew = isNew;
        mLockStatus = lockStatus;
        mDownload = false;
        mNeedPay = needPay;
        mStoreType = storeType;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ResourceType getResType() {
        return mResType;
    }

    public void setResType(ResourceType resType) {
        mResType = resType;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        mOrderIndex = orderIndex;
    }

    public String getBundlePath() {
        return mBundlePath;
    }

    public void setBundlePath(String bundlePath) {
        mBundlePath = bundlePath;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public boolean isVipResource() {
        return mVipResource;
    }

    public void setVipResource(boolean vipResource) {
        mVipResource = vipResource;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        mNew = aNew;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        mLockStatus = lockStatus;
    }

    public boolean isDownload() {
        return mDownload;
    }

    public void setDownload(boolean download) {
        mDownload = download;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    // Returns the stored array itself, so changing its elements changes this bean.
    public int[] getStoreType() {
        return mStoreType;
    }

    public void setStoreType(int[] storeType) {
        mStoreType = storeType;
    }

    public String getIconBackgroundPath() {
        return iconBackgroundPath;
    }

    public void setIconBackgroundPath(String iconBackgroundPath) {
        this.iconBackgroundPath = iconBackgroundPath;
    }

    public boolean isNeedPay() {
        return mNeedPay;
    }

    public void setNeedPay(boolean needPay) {
        mNeedPay = needPay;
    }

    /**
     * 是否可用的贴纸
     * 已经下载的贴纸 图标、背景图、bundle 都存在 如果有一个不存在，认为不可用
     */
    public boolean isAvailable() {
        // Only rows flagged as present can be available; a row that still needs downloading
        // returns false without any file check.
        if (isDownload()) {
            boolean result = true;
            String iconPath = getIconPath();
            String iconBackgroundPath = getIconBackgroundPath();
            String bundlePath = getBundlePath();
            // An empty icon path is skipped rather than counted as missing, so the icon only
            // matters when a path was recorded.
            if (!TextUtils.isEmpty(iconPath)) {
                File iconFile = new File(iconPath);
                // The &= keeps result false once any check fails. For example, an icon that exists
                // combined with a background file that is gone gives true & false = false.
                result &= iconFile.exists();
            }
            if (!TextUtils.isEmpty(iconBackgroundPath)) {
                File iconBackgroundFile = new File(iconBackgroundPath);
                result &= iconBackgroundFile.exists();
            }
            // The bundle path is required: when it is empty the method returns false, even if both
            // image files exist.
            if (!TextUtils.isEmpty(bundlePath)) {
                File bundleFile = new File(bundlePath);
                result &= bundleFile.exists();
            } else {
                return false;
            }
            return result;
        }
        return false;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the store type values rather than the array's identity.
        return "DbArStickerBean{" +
                "mId=" + mId +
                ", mPackageName='" + mPackageName + '\'' +
                ", mName='" + mName + '\'' +
                ", mStoreType=" + Arrays.toString(mStoreType) +
                ", mResType=" + mResType +
                ", mType=" + mType +
                ", mOrderIndex=" + mOrderIndex +
                ", mBundlePath='" + mBundlePath + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mVipResource=" + mVipResource +
                ", mNew=" + mNew +
                ", mLockStatus=" + mLockStatus +
                ", mDownload=" + mDownload +
                ", mNeedPay=" + mNeedPay +
                ", iconPath='" + iconPath + '\'' +
                ", iconBackgroundPath='" + iconBackgroundPath + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only package names are compared, so rows with different ids but the same package name
        // are equal; the other bean's package name must be non-null, because equals is called on
        // it.
        if (obj instanceof DbArStickerBean){
            DbArStickerBean arStickerBean= (DbArStickerBean) obj;
            return arStickerBean.getPackageName().equals(mPackageName);
        }else {
            return false;
        }
    }
}
