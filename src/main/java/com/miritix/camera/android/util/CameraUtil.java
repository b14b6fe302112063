/*
 * Static helpers for camera and device questions: reward-unlock expiry, the user's country,
 * whether the Play Store package is installed, opening a Facebook page, and choosing a preview
 * size.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.setting.AboutActivity;

import java.util.List;
import java.util.Locale;

public class CameraUtil {

    /**
     * 看完激励视频后资源解锁的有效时长：24小时
     */
    public static final long EFFECTIVE_TIME = 24 * 60 * 60 * 1000L;

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * @param time 解锁到期的时间戳(毫秒)字符串
     * @return 为空、无法解析或已过期时返回true
     */
    public static boolean isSurpassEffectiveTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return true;
        }
        try {
            // The string is an expiry timestamp in milliseconds and is trimmed first. Text that
            // cannot be parsed counts as expired, the same as empty text.
            return System.currentTimeMillis() > Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static String getSimCountry() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) CameraApp.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Uses the SIM country, falls back to the default locale's country when that is empty, and
        // upper-cases with Locale.US. So "cn" always becomes "CN" and the result is never null.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public static boolean isCnUser() {
        return "CN".equals(getSimCountry());
    }

    public static boolean isMarketExist(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception gives the false result.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void gotoFacebookPage(Context context) {
        gotoFacebookUrlPage(context, AboutActivity.FACEBOOK_URL);
    }

    /**
     * 优先用Facebook客户端打开，失败时用浏览器打开
     */
    public static void gotoFacebookUrlPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Binding the intent to the Facebook package makes the first attempt open in that app.
        // FLAG_ACTIVITY_NEW_TASK allows a non-Activity context.
        intent.setPackage(FACEBOOK_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            // Clearing the package lets any app that handles the URL, usually a browser, take the
            // same intent. A second failure is only printed.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 选择宽高比最接近预览区域、尺寸最接近的预览大小
     */
    public static Camera.Size choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // The ratio is long side over short side, so orientation does not matter. A 1080x1920 view
        // gives 1.777. A zero side gives 0, and then the size with the smallest ratio wins.
        float targetRatio = shortSide == 0 ? 0 : longSide * 1.0f / shortSide;
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        int bestSizeDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float ratio = Math.max(size.width, size.height) * 1.0f / Math.min(size.width, size.height);
                float ratioDiff = Math.abs(ratio - targetRatio);
                int sizeDiff = Math.abs(Math.max(size.width, size.height) - longSide);
                // Ratios within 0.01 count as equal, and the tie goes to the long side closest to
                // the view. With target 1.777, 1920x1080 (size diff 0) beats 1280x720 (size diff
                // 640), and 640x480 loses on ratio.
                if (ratioDiff < bestRatioDiff - 0.01f
                        || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && sizeDiff < bestSizeDiff)) {
                    best = size;
                    bestRatioDiff = ratioDiff;
                    bestSizeDiff = sizeDiff;
                }
            }
        }
        // When no sizes are listed, the current preview size of the parameters is returned.
        return best != null ? best : parameters.getPreviewSize();
    }
}
