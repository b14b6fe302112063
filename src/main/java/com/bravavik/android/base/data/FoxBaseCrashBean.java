/*
 * Carries one crash report as plain mutable String fields: crash_logs holds the log text,
 * alongside device, app, network, patch and boot-time details. Each setter stores its argument
 * unchanged and each getter returns it, so every field is null until set and no method depends on
 * another.
 */
package com.bravavik.android.base.data;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Shares many field names with FoxBaseCollectBean, such as app_key, device_id, imei, oaid and
 * tcid. Its type field, however, is data_type rather than dataType, so values copied across the
 * two beans need that one field mapped.
 */
public class FoxBaseCrashBean {
    /**
     * Static hook field of the Robust patching library, belonging to the class rather than to any
     * one report; nothing here reads or sets it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String app_key;
    private String package_name;
    private String device_id; //设备标识
    private String imei;
    private String sdk_version;
    private String phone_brand;
    private String phone_model;
    private String os_version;
    private String os_type;
    /**
     * Held as one String with no length limit in the bean, so a long stack trace is kept whole;
     * any trimming is left to the caller.
     */
    private String crash_logs;  //崩溃日志
    private String data_type;
    private String net_type;
    private String data1;
    private String data_from;
    private String time;
    private String oaid;
    /**
     * Both boot times are text in whatever format the caller writes. Nothing here compares
     * last_on_time with last_off_time or checks their order.
     */
    private String last_on_time; //上次开机时间
    private String last_off_time; //上次关机时间
    private String is_empower;  //当前权限

    private String tcid;

    //patch 的版本名称
    private String patchVersion;

    //patch 的版本号
    private String patchCode;

    //崩溃类型
    private String crashType;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getCrash_logs() {
        return crash_logs;
    }

    /**
     * Stores the log text as given, and the bean never builds or appends to it; a second call
     * replaces the earlier log completely.
     */
    public void setCrash_logs(String crash_logs) {
        this.crash_logs = crash_logs;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getLast_on_time() {
        return last_on_time;
    }

    public void setLast_on_time(String last_on_time) {
        this.last_on_time = last_on_time;
    }

    public String getLast_off_time() {
        return last_off_time;
    }

    public void setLast_off_time(String last_off_time) {
        this.last_off_time = last_off_time;
    }

    public String getIs_empower() {
        return is_empower;
    }

    public void setIs_empower(String is_empower) {
        this.is_empower = is_empower;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    /**
     * patchVersion and patchCode are set independently, so a report may carry one without the
     * other, and each needs its own null check.
     */
    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPatchCode() {
        return patchCode;
    }

    public void setPatchCode(String patchCode) {
        this.patchCode = patchCode;
    }

    /**
     * Returns free-form text. No set of allowed values is enforced, so any comparison must cope
     * with null and with unexpected strings.
     */
    public String getCrashType() {
        return crashType;
    }

    public void setCrashType(String crashType) {
        this.crashType = crashType;
    }
}
