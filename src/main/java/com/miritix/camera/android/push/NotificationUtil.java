/*
 * Picks the small notification icon: the silhouette icon on API 21 and later, the launcher icon
 * below that.
 */
package com.miritix.camera.android.push;

import android.os.Build;

import com.miritix.camera.android.R;

public class NotificationUtil {
    public static int getNotificationSmallIcon() {
        return Build.VERSION.SDK_INT >= 21 ? R.mipmap.icon_silhouette : R.mipmap.ic_launcher;
    }
}
