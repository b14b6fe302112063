package com.bravavik.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseSDKConfigBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.JsonUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.hotfix.FoxSdkPatch;
import com.bravavik.android.view.base.FoxSDK;
import com.liulishuo.okdownload.OkDownloadProvider;

import java.util.TreeMap;

/**
 * SDK 全局上下文。init keeps the application and its meta-data (app key and secret), then fetches
 * the SDK's common config from the server, stores it and hands it to the patch loader.
 */
public class AppContext {
    public static final String SDK_VERSION = "3.1.1.0";
    public static boolean initialized = false;
    private static Application application;
    private static ApplicationInfo applicationInfo;

    public static void init(Application app, String channel, int versionCode, String versionName) {
        ApplicationInfo info = null;
        try {
            info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        init(app, channel, versionCode, versionName, info);
    }

    public static void init(Application app, String channel, int versionCode, String versionName, ApplicationInfo info) {
        application = app;
        applicationInfo = info;
        // okdownload reads its context from its provider; set it when the provider is not declared.
        if (OkDownloadProvider.context == null) {
            OkDownloadProvider.context = app;
        }
        initialized = true;
        queryCommonConfig();
    }

    /**
     * Before init this is the application FoxSDK already holds.
     */
    public static Context getContext() {
        return application != null ? application : FoxSDK.getContext();
    }

    public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /**
     * Whether the user allowed the SDK to collect device data.
     */
    public static void userEmpower(boolean empower) {
        FoxBaseSPUtils.getInstance().setBoolean("tuia_sdk_user_empower", empower);
    }

    private static void queryCommonConfig() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appKey", StringUtils.getAppKey());
        params.put("deviceId", StringUtils.getDeviceId());
        params.put("sdkVersion", SDK_VERSION);
        params.put("patchVersion", FoxBaseSPUtils.getInstance().getString(FoxSdkPatch.LOCAL_PATCH_VERSION, ""));
        params.put("patchCode", "" + FoxBaseSPUtils.getInstance().getLong(FoxSdkPatch.LOCAL_PATCH_CODE, 0L));
        StringBuilder buffer = new StringBuilder();
        for (String key : params.keySet()) {
            buffer.append(key).append("=").append(params.get(key)).append("&");
        }
        params.put("signature", StringUtils.sign(buffer.substring(0, buffer.length() - 1)));
        OkGo.<String>post(FoxBaseUrl.BASE_SDK_PUT_QUERYCOMMONCONFIG).upJson(JsonUtils.toJson(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                FoxBaseSDKConfigBean config = JsonUtils.fromJson(response.body(), FoxBaseSDKConfigBean.class);
                if (config == null || !config.isSuccess() || config.getData() == null) {
                    return;
                }
                FoxBaseSDKConfigBean.DataBean data = config.getData();
                FoxBaseSPUtils.getInstance().setString(FoxBaseConstants.KEY_TUIA_SDK_CONFIG, JsonUtils.toJson(data));
                FoxBaseSPUtils.getInstance().setInt(FoxBaseConstants.KEY_TUIA_SDK_ERROR_REPORT_SWITCH, data.getCrashReportEnable());
                FoxSdkPatch.init(application, data);
            }
        });
    }
}
