/*
 * Holds one device and app snapshot as plain mutable fields, each filled through its setter and
 * read back through its getter with no checks, conversion or defaults beyond Java's null. Every
 * scalar field is a String, counts, sizes, coordinates and yes/no flags included, so parsing and
 * formatting belong to the code that fills or reads the bean. The list fields take nested beans
 * for usage stats, sensors, cached files and Wi-Fi entries, and those lists are held by reference.
 * No method depends on another or on call order, and an unset field simply stays null.
 */
package com.bravavik.android.base.data;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * Declares no constructor, so it gets Java's default no-argument one and starts with every field
 * null. equals and hashCode come from Object, so two beans holding identical values still compare
 * unequal and hash differently.
 */
public class FoxBaseCollectBean {

    /**
     * Static hook field of the Robust patching library, belonging to the class rather than to any
     * one snapshot; nothing in this class reads or assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String app_key;
    private String package_name;

    private String data1;
    /**
     * Spelled dataType here, while the matching field in FoxBaseCrashBean is data_type, so code
     * that copies values between the two beans has to map this one name by hand.
     */
    private String dataType;

    private String screen_resolution;
    private String screen_ppi;
    private String device_id; //设备标识
    /**
     * A count held as text. The setter accepts any string, so a reader that needs the number must
     * parse it and handle null or non-numeric content itself.
     */
    private String cpu_core_number;
    private String cpu_frequency;
    private String imsi;
    private String device_name;
    private String system_rom_name;
    private String system_user_name;
    private String net_subtype;
    private String wifi_mac;
    private String system_language;
    /**
     * The bean records no unit for either flow value. The unit is whatever the filling code uses,
     * and nothing here checks that up and down use the same one.
     */
    private String net_up_flow;
    private String net_down_flow;
    /**
     * A single String, unlike app_active_list just below, which holds beans. Any separator or
     * encoding inside it is chosen entirely by the caller.
     */
    private String app_list;
    /**
     * Stored and returned by reference, not copied. Items the caller adds to its list after
     * setApp_active_list are therefore visible through this bean, and the same holds for
     * file_cache and wifi_list.
     */
    private List<FoxBaseUsageStatsBean> app_active_list;
    private String app_version_name;
    private String app_version_code;
    private String app_path;
    private String app_name;
    private String sdk_version;
    private String os_version;
    private String phone_brand;
    private String phone_model;
    private String phone_electric;
    private String phone_ip;
    /**
     * This field has package access, unlike the private fields around it. Code in
     * com.bravavik.android.base.data can read or replace it without going through the accessors.
     */
    List<FoxBaseSensorBean> sensor_info;
    private List<FoxBaseFileBean> file_cache;
    private String net_carrier;
    private String net_type;
    private String page_title;
    private String api_version;
    /**
     * Coordinates kept as text, so their precision and format are whatever the caller wrote. The
     * two setters take the same type, so swapping the calls would silently swap the pair with no
     * error.
     */
    private String gps_longitude;
    private String gps_latitude;
    private String time;
    private String android_id;
    private String os_type;
    private String data_from;
    private String imei;
    private String oaid;
    /**
     * Kept apart from num_cardsim, and nothing here checks that one value is consistent with the
     * other.
     */
    private String num_cardslot;
    private String num_cardsim;   //sim卡的数量
    private String imei2;
    /**
     * These three flags are Strings rather than booleans, so there is no fixed spelling for yes or
     * no. An unset flag reads as null, not false, and callers must handle that third state.
     */
    private String is_emulator;
    private String is_empower;
    private String is_root;

    /**
     * Like every other field, tcid has no default; it reads null until setTcid runs.
     */
    private String tcid;


    /**
     * wifi_name, wifi_list, basestation_id, rom_capacity and available_rom are declared after
     * their accessors. Java resolves fields regardless of where they are declared, so moving these
     * declarations changes nothing at compile time.
     */
    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    private String wifi_name;

    /**
     * Returns the stored list itself. Adding or removing entries through the returned list changes
     * this bean's contents directly.
     */
    public List<FoxBaseWifiInfoBean> getWifi_list() {
        return wifi_list;
    }

    public void setWifi_list(List<FoxBaseWifiInfoBean> wifi_list) {
        this.wifi_list = wifi_list;
    }

    private List<FoxBaseWifiInfoBean> wifi_list;

    public String getBasestation_id() {
        return basestation_id;
    }

    public void setBasestation_id(String basestation_id) {
        this.basestation_id = basestation_id;
    }

    private String basestation_id;

    /**
     * Capacity is held as text and is not related to available_rom in any way. An available value
     * larger than the capacity is stored without complaint.
     */
    public String getRom_capacity() {
        return rom_capacity;
    }

    public void setRom_capacity(String rom_capacity) {
        this.rom_capacity = rom_capacity;
    }

    private String rom_capacity;

    public String getAvailable_rom() {
        return available_rom;
    }

    public void setAvailable_rom(String available_rom) {
        this.available_rom = available_rom;
    }

    private String available_rom;

    public String getIs_root() {
        return is_root;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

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

    /**
     * Time is a free-form String; the bean fixes neither a format nor a time zone, so consistency
     * depends on every caller writing it the same way.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * imei and imei2 are stored independently, so either one may be null while the other is set.
     */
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

    public String getApi_version() {
        return api_version;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getApp_list() {
        return app_list;
    }

    public void setApp_list(String app_list) {
        this.app_list = app_list;
    }

    public List<FoxBaseUsageStatsBean> getApp_active_list() {
        return app_active_list;
    }

    public void setApp_active_list(List<FoxBaseUsageStatsBean> app_active_list) {
        this.app_active_list = app_active_list;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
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

    public String getPhone_electric() {
        return phone_electric;
    }

    public void setPhone_electric(String phone_electric) {
        this.phone_electric = phone_electric;
    }

    /**
     * Can return null even after setup, because same-package code may assign sensor_info directly
     * and bypass setSensor_info.
     */
    public List<FoxBaseSensorBean> getSensor_info() {
        return sensor_info;
    }

    public void setSensor_info(List<FoxBaseSensorBean> sensor_info) {
        this.sensor_info = sensor_info;
    }

    public String getNet_carrier() {
        return net_carrier;
    }

    public void setNet_carrier(String net_carrier) {
        this.net_carrier = net_carrier;
    }

    public List<FoxBaseFileBean> getFile_cache() {
        return file_cache;
    }

    public void setFile_cache(List<FoxBaseFileBean> file_cache) {
        this.file_cache = file_cache;
    }

    /**
     * The address is kept as text with no format check, so a value in either IP notation, or any
     * other text, is accepted unchanged.
     */
    public String getPhone_ip() {
        return phone_ip;
    }

    public void setPhone_ip(String phone_ip) {
        this.phone_ip = phone_ip;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getScreen_resolution() {
        return screen_resolution;
    }

    public void setScreen_resolution(String screen_resolution) {
        this.screen_resolution = screen_resolution;
    }

    public String getScreen_ppi() {
        return screen_ppi;
    }

    public void setScreen_ppi(String screen_ppi) {
        this.screen_ppi = screen_ppi;
    }

    public String getCpu_core_number() {
        return cpu_core_number;
    }

    public void setCpu_core_number(String cpu_core_number) {
        this.cpu_core_number = cpu_core_number;
    }

    public String getCpu_frequency() {
        return cpu_frequency;
    }

    public void setCpu_frequency(String cpu_frequency) {
        this.cpu_frequency = cpu_frequency;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getSystem_rom_name() {
        return system_rom_name;
    }

    public void setSystem_rom_name(String system_rom_name) {
        this.system_rom_name = system_rom_name;
    }

    public String getSystem_user_name() {
        return system_user_name;
    }

    public void setSystem_user_name(String system_user_name) {
        this.system_user_name = system_user_name;
    }

    public String getNet_subtype() {
        return net_subtype;
    }

    public void setNet_subtype(String net_subtype) {
        this.net_subtype = net_subtype;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getSystem_language() {
        return system_language;
    }

    public void setSystem_language(String system_language) {
        this.system_language = system_language;
    }

    public String getNet_up_flow() {
        return net_up_flow;
    }

    public void setNet_up_flow(String net_up_flow) {
        this.net_up_flow = net_up_flow;
    }

    public String getNet_down_flow() {
        return net_down_flow;
    }

    public void setNet_down_flow(String net_down_flow) {
        this.net_down_flow = net_down_flow;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public String getApp_path() {
        return app_path;
    }

    public void setApp_path(String app_path) {
        this.app_path = app_path;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * Returns null until setAndroid_id has been called; the bean has no fallback to any other
     * identifier.
     */
    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getNum_cardslot() {
        return num_cardslot;
    }

    public void setNum_cardslot(String num_cardslot) {
        this.num_cardslot = num_cardslot;
    }

    public String getNum_cardsim() {
        return num_cardsim;
    }

    public void setNum_cardsim(String num_cardsim) {
        this.num_cardsim = num_cardsim;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getIs_emulator() {
        return is_emulator;
    }

    public void setIs_emulator(String is_emulator) {
        this.is_emulator = is_emulator;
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

    /**
     * Like every setter here, it stores the argument unchanged, so passing null clears the
     * previous value.
     */
    public void setTcid(String tcid) {
        this.tcid = tcid;
    }
}
