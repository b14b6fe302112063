/*
 * Builds endpoint URLs by appending fixed paths to hosts from AutoConfig. Each URL is computed
 * once when the class initializes, so a host value that changes later does not reach these
 * strings.
 */
package com.bravavik.android.base.config;

/**
 * SDK 接口地址
 */
public class FoxBaseUrl {


    /**
     * 广告服务接口
     */
    public static final String BASE_SDK_SERVICE = AutoConfig.getConfigHost() + "/index/sdk/serving";

    /**
     * The URL ends with "orderId=", so an order id is concatenated straight onto it, as in
     * BASE_SDK_URL_GG_INFO + id.
     */
    public static final String BASE_SDK_URL_GG_INFO = AutoConfig.getConfigHostActivity() + "/advert/sdk/getSdkMsg?orderId=";
    public static final String BASE_SDK_ENGINE_LOG = AutoConfig.getConfigHost() + "/api/v1/activity/sdkBuryPoint";
    /**
     * ENGINE_LOG and TEST_LOG resolve to the same path on the same host.
     */
    public static final String BASE_SDK_TEST_LOG = AutoConfig.getConfigHost() + "/api/v1/activity/sdkBuryPoint";
    public static final String BASE_SDK_REPORTCOLLECT = AutoConfig.getConfigHost() + "/api/v1/activity/amass";
    public static final String BASE_SDK_REPORTCRASH = AutoConfig.getConfigHost() + "/api/v1/activity/reportCrash2";
    public static final String BASE_SDK_PUT_QUERYCOMMONCONFIG = AutoConfig.getConfigHost() + "/sdk/put/queryCommonConfig";
    public static final String BASE_SDK_PUT_HOVERUPGRADESCKURL = AutoConfig.getConfigHost() + "/sdk/put/hoverUpgradeSckUrl";
    public static final String BASE_SDK_SCMLOG = AutoConfig.getConfigHost() + "/sdk/scmLog";

}
