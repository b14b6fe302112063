/*
 * Keys, numeric step codes, event id strings and error codes used by the SDK. The check codes 1 to
 * 6 follow the order of the steps their comments name: detect an Activity, start and finish a
 * download, start an install, detect the install, then detect the open. Most fields are
 * compile-time literals. KEY_SECRET is the exception: it is read once from AutoConfig when this
 * class is first initialized.
 */
package com.bravavik.android.base.config;

public class FoxBaseConstants {

    /**
     * 检测Activity
     */
    public static final int KEY_CHECK_ACTIVITY = 1;
    /**
     * 开始下载
     */
    public static final int KEY_CHECK_DOWNLOAD_START = 2;
    /**
     * 下载完成
     */
    public static final int KEY_CHECK_DOWNLOAD_SUCCESSED = 3;

    /**
     * 开始安装
     */
    public static final int KEY_CHECK_INSTALL_START = 4;
    /**
     * 检测安装成功
     */
    public static final int KEY_CHECK_INSTALL_SUCCESSED = 5;
    /**
     * 检测打开成功
     */
    public static final int KEY_CHECK_OPEN_SUCCESS = 6;


    public static final String KEY_CHECK_PACKAGE_NEME = "com.bravavik.android.demo";
    /**
     * This is not a compile-time constant, so its value comes from AutoConfig.getConfigHostKey()
     * during class initialization. It then stays fixed for the life of the process, holding
     * whatever that method returned when this class was first used.
     */
    public static final String KEY_SECRET = AutoConfig.getConfigHostKey();
    public static final String KEY_TUIA_SDK_ERROR_REPORT_SWITCH = "tuia_sdk_error_report_switch";
    public static final String KEY_TUIA_SDK_ERROR_REPORT_TIME_INTERVAL = "tuia_sdk_error_report_interval";
    public static final String KEY_TUIA_SDK_CONFIG = "tuia_sdk_config";
    public static final String KEY_TUIA_SDK_CRASH_INFO_TYPE = "tuia_sdk_crash_info_type";
    /**
     * Unlike the keys around it, this one ends with a colon, so any text appended to it is already
     * separated from the key.
     */
    public static final String KEY_TUIA_SDK_APP_CRASH = "tuia_sdk_app_crash:";
    //设备id
    public static final String KEY_TUIA_SDK_IMEI = "tuia_sdk_imei";
    public static final String KEY_TUIA_SDK_APP_OAID = "tuia_sdk_app_oaid";
    /**
     * These two keys have the same values as in Constants. KEY_TUIA_SDK_CACHE, however, is
     * "tm_sdk_cache" here and "tuia_sdk_cache" in Constants, so the two cache keys name different
     * entries.
     */
    public static final String KEY_TUIA_SDK_APP_SENSOR = "tuia_sdk_app_sensor";
    public static final String KEY_TUIA_SDK_APP_USAGE = "tuia_sdk_usage";
    public static final String KEY_TUIA_SDK_CACHE = "tm_sdk_cache";
    /**
     * This ends with a slash so a package name can be appended directly, for example
     * /storage/emulated/0/Android/data/com.bravavik.android.demo.
     */
    public static final String KEY_TUIA_ANDROID_CACHE = "/storage/emulated/0/Android/data/";

    public static final String KEY_TUIA_SDK_ISSUPPORTDOWNLOAD = "tuia_sdk_isSupportDownload";
    public static final String KEY_TUIA_APPKEY = "TUIA_APPKEY";
    public static final String KEY_TUIA_APPSECRET = "TUIA_APPSECRET";
    public static final String KEY_PRO_APPKEY = "PRO_APPKEY";
    public static final String KEY_PRO_APPSECRET = "PRO_APPSECRET";

    public static final String KEY_TUIA_SDK = "tuia_sdk";
    public static final String KEY_TUIA_SDK_PACKAGE_NAME = "com.bravavik.android";
    public static final String KEY_FLOATING_WEB_AD_URL = "floating_web_ad_url";


    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_1 = 1;
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_2 = 2;
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_3 = 3;
    public static final int ANDROID_APK_EVENT_APK_DOWN_SCENES_4 = 4;

    /**
     * Install exposure and install click share one id, as do open click and open exposure, and the
     * two info-stream ids, so an id by itself does not tell these pairs apart.
     */
    public static final String ANDROID_APK_EVENT_POP_EXPOSED = "AppId.66.101.0";
    public static final String ANDROID_APK_EVENT_POP_CLOSE_CLICK = "AppId.66.101.3";
    public static final String ANDROID_APK_EVENT_INSTALL_EXPOSURE = "AppId.66.101.4";
    public static final String ANDROID_APK_EVENT_INSTALL_CLICK = "AppId.66.101.4";

    public static final String ANDROID_APK_EVENT_OPEN_CLICK = "AppId.66.101.5";
    public static final String ANDROID_APK_EVENT_OPEN_EXPOSURE = "AppId.66.101.5";
    public static final String ANDROID_APK_EVENT_INFO_STREAM_EXPOSED = "AppId.66.101.6";
    public static final String ANDROID_APK_EVENT_DOWNLOAD_START_EXPOSURE = "AppId.66.101.1";
    public static final String ANDROID_APK_EVENT_DOWNLOAD_ERROR_EXPOSURE = "AppId.66.101.7";
    public static final String ANDROID_APK_EVENT_INFO_STREAM_CLICK = "AppId.66.101.6";
    public static final String ANDROID_APK_EVENT_DOWNLOAD_END_EXPOSURE = "AppId.66.101.2";

    /**
     * Each error code is a string of its own number; for example, ERROR_CODE_1003 is "1003".
     */
    public static final String ERROR_CODE_1001 = "1001";
    public static final String ERROR_CODE_1002 = "1002";
    public static final String ERROR_CODE_1003 = "1003";
    public static final String ERROR_CODE_1004 = "1004";
    public static final String ERROR_CODE_1005 = "1005";
    public static final String ERROR_CODE_1006 = "1006";
    public static final String ERROR_CODE_1007 = "1007";


    public static final int SUB_TYPE_OPEN = 2;


    /**
     * Operation types start at 0 for exposure and 1 for click.
     */
    public static final int OPERATETYPE_EXPOSED = 0;
    public static final int OPERATETYPE_CLICK = 1;

}
