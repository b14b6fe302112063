/*
 * Plain int error codes. Several share names with FoxSDKError but not numbers: FLOATING_EMPTY_URL
 * is 204 there and 400 here, and 203 means a failed activity load here but a bad local material
 * path there. Do not convert between the two by number.
 */
package com.bravavik.android.base.config;

public class SDKErrorCode {
    /**
     * 广告类型限制
     */
    public static final int SDK_TYPE_LIMIT = 100;

    /**
     * 请求参数错误
     */
    public static final int EMPTY_PARAM_ERROR = 101;

    /**
     * 接口返回错误
     */
    public static final int API_ERROR_DATA = 200;

    /**
     * 素材url为空
     */
    public static final int IMAGE_URL_INVALID = 201;

    /**
     * 活动url为空
     */
    public static final int ACTIVITY_URL_INVALID = 202;

    /**
     * 活动加载失败
     */
    public static final int ACTIVITY_LOAD_FAILED = 203;

    /**
     * 广告类型不支持
     */
    public static final int INFO_TYPE_NOT_SUPPORTED = 204;

    /**
     * 应用升级入口url为空
     */
    public static final int FLOATING_EMPTY_URL = 400;

    /**
     * 应用升级宿主为空
     */
    public static final int FLOATING_EMPTY_HOST = 401;

    /**
     * OTHER and REQUEST_ERROR take 300 and 301, which sit below the floating codes 400 and 401
     * even though they are declared after them.
     */
    public static final int OTHER = 300;

    public static final int REQUEST_ERROR = 301;

}
