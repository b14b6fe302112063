/*
 * Maps a configuration reply: the outer bean holds a success flag, a code and desc pair, and a
 * nested DataBean carrying the settings. DataBean keeps switches either as booleans or as int
 * flags, counts and intervals as ints or longs, and identifiers and URLs as Strings, plus one map
 * and two String lists, all stored by reference without checks. Readers go from getData() to the
 * individual getters. getData() returns null until setData runs, so that step needs a null check.
 */
package com.bravavik.android.base.data;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;
import java.util.Map;

/**
 * success is a primitive boolean and reads false until it is set, while code and desc read null. A
 * reply that sets nothing therefore has success false with no code and no description.
 */
public class FoxBaseSDKConfigBean {

    /**
     * Static Robust hook shared by all instances; nothing in this class uses it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private DataBean data;
    private String code;
    private String desc;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A static nested class, so it can be created without an outer instance. Its primitive fields
     * start at 0 or false and its object fields at null until set.
     */
    public static class DataBean {
        public static ChangeQuickRedirect changeQuickRedirect;

        private long appId;
        /**
         * The boolean fields keep an is prefix, but their accessors are isSupportDownload() and
         * setSupportDownload(). Tools that pair getters and setters by bean property name
         * therefore see a property called supportDownload, not isSupportDownload.
         */
        private boolean isSupportDownload;
        private boolean isSupportClose;
        private boolean isSupportFileCache;
        private boolean isCollectUserInfo;
        private String phoneBrand;
        private String phoneType;
        private long status;
        private long showType;
        /**
         * Values are Integer objects, so a key may map to null. Unboxing that null into an int
         * throws a NullPointerException.
         */
        private Map<String, Integer> showTypeSlotMap;
        /**
         * Both lists are stored and returned as given, not copied, and either may be null.
         */
        private List<String> collectShieldFields;
        private List<String> needAuthFields;
        /**
         * These switches are ints rather than booleans, so any value can be stored in them. An
         * unset switch reads 0.
         */
        private int closeEventEnable;
        private int collectFrequency;
        private int collectEnable;
        private int crashReportEnable;
        private int crashReportInterval;
        /**
         * Reached only through getFloatingWebAdUrl and setFloatingWebAdUrl. Because the accessor
         * names do not match the field name, looking up webSckUrl through getters or setters by
         * name will not find it.
         */
        private String webSckUrl;
        private String lastPatchUrl;//全量更新
        private String lastPatchVersion;
        private String lastPatchCode;
        //增量更新开关
        private int patchEnable;
        //是否开启增量更新的回退机制
        private int rollbackEnable;
        //是否需要补丁运行上报
        private int patchLogEnable;
        private String trackId;

        public long getAppId() {
            return appId;
        }

        public void setAppId(long appId) {
            this.appId = appId;
        }

        public boolean isSupportDownload() {
            return isSupportDownload;
        }

        public void setSupportDownload(boolean isSupportDownload) {
            this.isSupportDownload = isSupportDownload;
        }

        public boolean isSupportClose() {
            return isSupportClose;
        }

        public void setSupportClose(boolean isSupportClose) {
            this.isSupportClose = isSupportClose;
        }

        public boolean isSupportFileCache() {
            return isSupportFileCache;
        }

        public void setSupportFileCache(boolean isSupportFileCache) {
            this.isSupportFileCache = isSupportFileCache;
        }

        public boolean isCollectUserInfo() {
            return isCollectUserInfo;
        }

        public void setCollectUserInfo(boolean isCollectUserInfo) {
            this.isCollectUserInfo = isCollectUserInfo;
        }

        public String getPhoneBrand() {
            return phoneBrand;
        }

        public void setPhoneBrand(String phoneBrand) {
            this.phoneBrand = phoneBrand;
        }

        public String getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(String phoneType) {
            this.phoneType = phoneType;
        }

        public long getStatus() {
            return status;
        }

        /**
         * status and showType are longs and read 0 when unset, so a reader cannot tell an unset
         * value from an explicit 0.
         */
        public void setStatus(long status) {
            this.status = status;
        }

        public long getShowType() {
            return showType;
        }

        public void setShowType(long showType) {
            this.showType = showType;
        }

        public Map<String, Integer> getShowTypeSlotMap() {
            return showTypeSlotMap;
        }

        public void setShowTypeSlotMap(Map<String, Integer> showTypeSlotMap) {
            this.showTypeSlotMap = showTypeSlotMap;
        }

        public List<String> getCollectShieldFields() {
            return collectShieldFields;
        }

        public void setCollectShieldFields(List<String> collectShieldFields) {
            this.collectShieldFields = collectShieldFields;
        }

        public List<String> getNeedAuthFields() {
            return needAuthFields;
        }

        public void setNeedAuthFields(List<String> needAuthFields) {
            this.needAuthFields = needAuthFields;
        }

        public int getCloseEventEnable() {
            return closeEventEnable;
        }

        public void setCloseEventEnable(int closeEventEnable) {
            this.closeEventEnable = closeEventEnable;
        }

        public int getCollectEnable() {
            return collectEnable;
        }

        public void setCollectEnable(int collectEnable) {
            this.collectEnable = collectEnable;
        }

        public int getCollectFrequency() {
            return collectFrequency;
        }

        public void setCollectFrequency(int collectFrequency) {
            this.collectFrequency = collectFrequency;
        }

        public String getFloatingWebAdUrl() {
            return webSckUrl;
        }

        public void setFloatingWebAdUrl(String webSckUrl) {
            this.webSckUrl = webSckUrl;
        }

        public String getLastPatchUrl() {
            return lastPatchUrl;
        }

        public void setLastPatchUrl(String lastPatchUrl) {
            this.lastPatchUrl = lastPatchUrl;
        }

        public String getLastPatchVersion() {
            return lastPatchVersion;
        }

        public void setLastPatchVersion(String lastPatchVersion) {
            this.lastPatchVersion = lastPatchVersion;
        }

        public String getLastPatchCode() {
            return lastPatchCode;
        }

        public void setLastPatchCode(String lastPatchCode) {
            this.lastPatchCode = lastPatchCode;
        }

        /**
         * Returns the raw int. The bean does not tie it to lastPatchUrl, so an enabled flag paired
         * with a null URL can be stored.
         */
        public int getPatchEnable() {
            return patchEnable;
        }

        public void setPatchEnable(int patchEnable) {
            this.patchEnable = patchEnable;
        }

        public int getRollbackEnable() {
            return rollbackEnable;
        }

        public void setRollbackEnable(int rollbackEnable) {
            this.rollbackEnable = rollbackEnable;
        }

        public int getPatchLogEnable() {
            return patchLogEnable;
        }

        public void setPatchLogEnable(int patchLogEnable) {
            this.patchLogEnable = patchLogEnable;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        /**
         * A bare int with no unit recorded in the bean; the unit is whatever the code reading it
         * assumes, and an unset interval reads 0.
         */
        public int getCrashReportInterval() {
            return crashReportInterval;
        }

        public void setCrashReportInterval(int crashReportInterval) {
            this.crashReportInterval = crashReportInterval;
        }

        public int getCrashReportEnable() {
            return crashReportEnable;
        }

        public void setCrashReportEnable(int crashReportEnable) {
            this.crashReportEnable = crashReportEnable;
        }


    }
}
