/*
 * Bridges landing-page JS calls to IntegrateH5DownloadManager. One static string holds the last
 * app info the page sent, shared by every helper until release clears it. Each helper instance
 * remembers only its slot id, which goes with every download, install and open call.
 */
package com.bravavik.android.view.download;

import android.content.Context;
import android.webkit.WebView;

import com.bravavik.android.base.config.Constants;
import com.bravavik.android.base.download.IntegrateH5DownloadManager;
import com.bravavik.android.base.util.crash.CrashReporter;

import org.json.JSONObject;

/**
 * Runs the downloads a landing page asks for through its JS bridge. The page sends the app as json
 * {url, packageName, icon, type}; type 1 downloads silently, anything else with a notification.
 * A downloaded app is installed and an installed one opened instead.
 */
public class DownloadHelper {
    /**
     * Static, so the last app info from any page is visible to every helper and through
     * getCachedInfo until release sets it to null.
     */
    private static String cachedInfo;
    private final String slotId;

    private DownloadHelper(String slotId) {
        this.slotId = slotId;
    }

    public static DownloadHelper with(Context context, WebView webView, String slotId) {
        return new DownloadHelper(slotId);
    }

    public static String getCachedInfo() {
        return cachedInfo;
    }

    public static void release() {
        cachedInfo = null;
    }

    /**
     * Keeps the app the page shows, for its later install or open buttons.
     */
    public void handleAppInfo(String appInfo) {
        cachedInfo = appInfo;
    }

    public void handleDownload(String appInfo) {
        try {
            JSONObject info = new JSONObject(appInfo);
            // optString gives an empty string when a key is missing, so a bare JSON object still
            // reaches the manager.
            String url = info.optString("url");
            String packageName = info.optString("packageName");
            String icon = info.optString("icon");
            IntegrateH5DownloadManager manager = IntegrateH5DownloadManager.getInstance();
            // Status 4 opens the app and 3 installs it. Status 2 does nothing; any other value
            // starts a download, silent when type equals KEY_FROM_JS_SILENCE.
            int status = manager.getDownloadStatus(url, packageName, slotId);
            if (status == 4) {
                manager.openApp(url, packageName, icon, status, slotId);
            } else if (status == 3) {
                manager.installApp(url, packageName, icon, 0, slotId);
            } else if (status != 2) {
                if (info.optInt("type") == Constants.KEY_FROM_JS_SILENCE) {
                    manager.backgroundDownload(url, packageName, slotId);
                } else {
                    manager.defaultDownload(url, packageName, icon, slotId);
                }
            }
        } catch (Exception e) {
            // Bad JSON or a manager failure is reported, not thrown, so the JS bridge call always
            // returns normally.
            CrashReporter.report(e);
        }
    }
}
