package com.bravavik.android.base.config;

/**
 * 服务器地址配置。The SDK's server address is the one setting "fox.server.host" (a system
 * property), by default a local server on 127.0.0.1. Ad, activity and log requests all go there.
 */
public class AutoConfig {
    public static final String HOST_PROPERTY = "fox.server.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:18631";

    public static String getConfigHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    /**
     * Landing pages are served from the same host.
     */
    public static String getConfigHostActivity() {
        return getConfigHost();
    }

    /**
     * No host key is configured for this build.
     */
    public static String getConfigHostKey() {
        return "";
    }

    public static String getConfigHostUrl() {
        return FoxBaseUrl.BASE_SDK_SERVICE;
    }
}
