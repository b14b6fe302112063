/*
 * Sends images or videos through ACTION_SEND or ACTION_SEND_MULTIPLE, either to the system chooser
 * or to a given package and optional activity class. Each public method fills in the action, MIME
 * type, stream extra and read-URI grant. It then either opens a chooser itself or hands off to
 * startTarget, which pins the intent to the target, checks that something can receive it, and
 * starts it. The boolean results say whether startActivity was reached without throwing; the
 * single-URI chooser method returns nothing.
 */
package com.miritix.camera.android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 分享图片/视频到指定应用或系统选择器
 */
public class ShareImageTools {

    private static final String IMAGE_TYPE = "image/*";
    private static final String VIDEO_TYPE = "video/*";

    public static void startCommonShareActivity(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IMAGE_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant lets the receiving app read a content URI it would otherwise have no access
        // to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A null title lets the chooser use its default heading; failures are only printed.
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isImage true分享图片，否则分享视频
     * @return 目标应用未安装或无法启动时返回false
     */
    public static boolean startCommonShareActivity(Activity activity, String pkg, String cls, Uri uri, boolean isImage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isImage ? IMAGE_TYPE : VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startTarget(activity, intent, pkg, cls);
    }

    /**
     * Instagram按包名分享，由它自己选择入口
     */
    public static boolean startInstagramShareActivity(Activity activity, String pkg, String cls, Uri uri, boolean isImage) {
        // cls is dropped here, so startTarget pins the intent by package only.
        return startCommonShareActivity(activity, pkg, null, uri, isImage);
    }

    /**
     * @param img 图片数量
     * @param video 视频数量
     */
    public static boolean startCommonShareMutilMediaActivity(Activity activity, String pkg, String cls,
                                                          ArrayList<Uri> uris, int img, int video) {
        if (uris == null || uris.isEmpty()) {
            return false;
        }
        Intent intent;
        // One URI always uses ACTION_SEND with a single stream, whatever img and video say; two or
        // more go as a list under ACTION_SEND_MULTIPLE.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (img > 0 && video > 0) {
            intent.setType("*/*");
        } else {
            intent.setType(video > 0 ? VIDEO_TYPE : IMAGE_TYPE);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Without a package the chooser is shown, and true means only that the chooser was
        // started, not that anything was shared.
        if (TextUtils.isEmpty(pkg)) {
            try {
                activity.startActivity(Intent.createChooser(intent, null));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return startTarget(activity, intent, pkg, cls);
    }

    private static boolean startTarget(Activity activity, Intent intent, String pkg, String cls) {
        // An explicit component is used when both pkg and cls are set, the package alone when only
        // pkg is set, and with neither the intent stays implicit.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
            intent.setComponent(new ComponentName(pkg, cls));
        } else if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        // MATCH_DEFAULT_ONLY accepts only activities that take implicit intents in the default
        // category, so a class given without that category fails this check.
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            // 指定的入口不存在时，退回到按包名分享
            intent.setComponent(null);
            // The retry keeps the package but drops the class; with no package there is nothing to
            // retry, so false is returned.
            if (TextUtils.isEmpty(pkg) || intent.setPackage(pkg).resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
