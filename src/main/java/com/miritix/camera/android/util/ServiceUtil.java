/*
 * Checks whether a service with the given fully qualified class name appears among the running
 * services that ActivityManager reports. It returns false whenever the manager or its list is
 * unavailable.
 */
package com.miritix.camera.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

    /**
     * @param className 服务的完整类名
     * @return 服务是否正在运行
     */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the first 100 entries are requested, so a match beyond that count is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The class name must match exactly; className must not be null, since equals is
            // called on it.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
