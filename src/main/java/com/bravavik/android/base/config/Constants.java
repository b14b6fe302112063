/*
 * Shared string and int keys for the SDK: storage names, ad callback message keys, codes passed
 * from JS, and response codes with their descriptions. Every field is a compile-time literal, so
 * other classes get the values copied in when they are compiled, and changing one means
 * recompiling its users.
 */
package com.bravavik.android.base.config;

public class Constants {
    public static final String CACHE_NAME = "tm";


    //protocol
    public static final String KEY_URL_HTTP = "http:";
    public static final String KEY_URL_HTTPS = "https:";

    public static final String KEY_TUIA_SDK = "tuia_sdk";
    public static final String KEY_TUIA_SDK_CACHE = "tuia_sdk_cache";
    public static final String KEY_TUIA_SDK_APP_SENSOR = "tuia_sdk_app_sensor";
    public static final String KEY_TUIA_SDK_APP_USAGE = "tuia_sdk_usage";
    public static final String KEY_TUIA_APPKEY = "TUIA_APPKEY";
    public static final String KEY_TUIA_APPSECRET = "TUIA_APPSECRET";

    public static final String KEY_ACTIVITY_EXAMPLE = "key_activity_example";


    /**
     * Each of the five ad callback keys uses its own field name as its value, so a logged key
     * reads the same as the constant.
     */
    public static final String KEY_AD_CALLBACK_AD_SHOW = "KEY_AD_CALLBACK_AD_SHOW";


    public static final String KEY_AD_CALLBACK_AD_CLICK = "KEY_AD_CALLBACK_AD_CLICK";


    public static final String KEY_AD_CALLBACK_AD_CLOSED = "KEY_AD_CALLBACK_AD_CLOSED";

    public static final String KEY_AD_CALLBACK_AD_PLAY_COMPLETION = "KEY_AD_CALLBACK_AD_PLAY_COMPLETION";


    public static final String KEY_AD_CALLBACK_AD_REWARD = "KEY_AD_CALLBACK_AD_REWARD";

    public static final String KEY_MAGICVIDEOSDK = "magicVideoSDK";
    public static final String KEY_AD_MESSAGE = "key_ad_message";

    /**
     * The JS codes are not in declaration order: install is 3 and open is 4.
     */
    public static final int KEY_FROM_JS_SILENCE = 1;
    public static final int KEY_FROM_JS_OPEN = 4;

    public static final int KEY_FROM_JS_INSTALL = 3;

    public static final String DIR_CONFIG = "fox";

    public static final String KEY_AD_REWARD = "key_ad_reward";
    public static final String KEY_AD_CLOSE = "key_ad_clos";

    public static final String KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_ONE = "KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_ONE";
    public static final String KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_TWO = "KEY_VIDEO_DIALOG_CALLBACK_MESSAGE_TWO";

    public static final String H5_DOWNLOAD = "/activity/redirect";


    /**
     * The result codes are seven-character strings, so compare them with equals rather than ==;
     * DESC_SUCCESS means "request succeeded" and DESC_ERROE means "request error".
     */
    public static final String CODE_SUCCESS = "0000000";
    public static final String CODE_ERROR = "9999999";
    public static final String DESC_SUCCESS = "请求成功";
    public static final String DESC_ERROE = "请求错误";

    /**
     * SUB_TYPE values are strings here, while FoxBaseConstants.SUB_TYPE_OPEN holds the int 2, so
     * "2" and 2 must be converted before they can be compared.
     */
    public static final String SUB_TYPE_INSTALL = "1";
    public static final String SUB_TYPE_OPEN = "2";

}
