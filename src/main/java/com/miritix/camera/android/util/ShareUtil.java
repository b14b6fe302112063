/*
 * Forwards sharing requests to ShareImageTools.startCommonShareMutilMediaActivity. Both methods
 * pass their arguments through unchanged, so they behave identically, including the chooser when
 * pkg is empty and false for a null or empty list.
 */
package com.miritix.camera.android.util;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

public class ShareUtil {

    public static boolean shareToApp(Activity activity, String pkg, String cls, ArrayList<Uri> uris, int img, int video) {
        return ShareImageTools.startCommonShareMutilMediaActivity(activity, pkg, cls, uris, img, video);
    }

    public static boolean shareFiles(Activity activity, String pkg, String cls, ArrayList<Uri> uris, int img, int video) {
        return ShareImageTools.startCommonShareMutilMediaActivity(activity, pkg, cls, uris, img, video);
    }
}
