package com.bravavik.android.base.download.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.download.DownloadRepository;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches for the promoted apps being installed: reports the install and turns the download
 * notification into an "open" one. Registered on the application the first time an app is
 * registered.
 */
public class DownloadBroadCast extends BroadcastReceiver {
    private final Map<String, String[]> apps = new HashMap<>();
    private boolean registered = false;

    /**
     * Remembers url, icon and tag of the app with this package name.
     */
    public synchronized void register(String url, String packageName, String icon, String tagName) {
        if (StringUtils.isEmpty(packageName)) {
            return;
        }
        apps.put(packageName, new String[]{url, icon, tagName});
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            FoxBaseUtils.getContext().registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void setAppInfo(String packageName, String icon) {
        String[] old = apps.get(packageName);
        register(old == null ? "" : old[0], packageName, icon, old == null ? "" : old[2]);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        String[] app;
        synchronized (this) {
            app = apps.get(packageName);
        }
        if (app == null) {
            return;
        }
        StringUtils.reportDownloadState(FoxBaseConstants.KEY_CHECK_INSTALL_SUCCESSED, app[2], null);
        DownloadRepository.getInstance().updateNotification(app[0], packageName, app[1], 200, true, app[2], true);
    }
}
