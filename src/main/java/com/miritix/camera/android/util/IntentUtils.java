/*
 * Opens system settings on the app's own details page, falling back to the general settings
 * screen.
 */
package com.miritix.camera.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtils {

    /**
     * 打开本应用的系统设置页，让用户手动授权
     */
    public static void gotoPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            // Used when no activity handles the app details page; if this second start also fails,
            // the error is only printed.
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
