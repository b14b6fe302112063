/*
 * Mixed SDK helpers: hashing for signatures and file names, manifest meta-data, device and network
 * queries, deep links, event reports built on EventLogger, the download notification and the
 * download folder. Most helpers catch their own exceptions and fall back to an empty string, false
 * or a log line. Notifications are keyed by id.hashCode(), so showNotification and
 * cancelNotification must get the same id string to address the same notification.
 */
package com.bravavik.android.base.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.Constants;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.download.broadcast.DownloadBroadCast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class StringUtils {
    /**
     * On API 26 and above this channel is created on each show; creating it again with the same id
     * leaves the existing channel in place.
     */
    private static final String NOTIFICATION_CHANNEL = "fox_download";
    private static DownloadBroadCast downloadBroadCast;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Request signature: SHA-1 of the parameter string, as lower-case hex.
     */
    public static String sign(String text) {
        return hash("SHA-1", text);
    }

    public static String md5(String text) {
        return hash("MD5", text);
    }

    /**
     * Digests the UTF-8 bytes of the text and prints them as zero-padded lower-case hex; a null
     * text is hashed as the letters null, and any failure yields an empty string.
     */
    private static String hash(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes("UTF-8"));
            // MD5 gives 16 bytes, 32 hex digits; SHA-1 gives 20 bytes, 40 digits. The width
            // restores leading zeros BigInteger drops: an MD5 starting with byte 0x0a would
            // otherwise print as 31 digits.
            int length = "MD5".equals(algorithm) ? 32 : 40;
            // Signum 1 reads the bytes as a positive number, so a digest with its top bit set
            // never prints a minus sign.
            return String.format("%0" + length + "x", new BigInteger(1, bytes));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppKey() {
        return getMetaData(Constants.KEY_TUIA_APPKEY);
    }

    public static String getAppSecret() {
        return getMetaData(Constants.KEY_TUIA_APPSECRET);
    }

    /**
     * A missing info, bundle or key gives an empty string; non-string values such as numbers come
     * back as text.
     */
    private static String getMetaData(String key) {
        ApplicationInfo info = AppContext.getApplicationInfo();
        if (info == null || info.metaData == null) {
            return "";
        }
        Object value = info.metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getDeviceId() {
        try {
            String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    public static String getTcid() {
        // Only a missing or empty stored value makes a new UUID, which is saved so later calls
        // return the same one.
        String tcid = FoxBaseSPUtils.getInstance().getString("tuia_sdk_tcid", "");
        if (isEmpty(tcid)) {
            tcid = UUID.randomUUID().toString();
            FoxBaseSPUtils.getInstance().setString("tuia_sdk_tcid", tcid);
        }
        return tcid;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getUrlParam(String url, String name) {
        try {
            // Opaque urls make getQueryParameter throw and a missing name gives null; both end as
            // an empty string.
            String value = Uri.parse(url).getQueryParameter(name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a deep link in the app that handles it; false when no app does.
     */
    public static boolean openDeepLink(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the link start from a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first returns false when no app handles the link, before startActivity is
            // tried.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Landing page events (1: landing page opened) for a slot.
     */
    public static void reportEvent(int type, String slotId, Object data) {
        // Event id is 40 plus type, so type 1 is sent as event 41; null data sends an empty
        // string, otherwise its JSON text.
        EventLogger.create(40 + type).put("slot_id", slotId).put("data", data == null ? "" : JsonUtils.toJson(data)).send();
    }

    /**
     * Download progress of a promoted app; state is one of FoxBaseConstants.KEY_CHECK_*.
     */
    public static void reportDownloadState(int state, String slotId, FoxBaseNewDownloadBean bean) {
        // Event id is 50 plus the state; package, id and url are added only with a bean, whose log
        // parameters send merges in.
        EventLogger logger = EventLogger.create(50 + state).put("slot_id", slotId);
        if (bean != null) {
            logger.put("package_name", bean.getPackageName()).put("tuia_id", bean.getTuiaId()).put("promote_url", bean.getUrl());
        }
        logger.send(bean == null ? null : bean.getSdkDsmLogRspBean());
    }

    /**
     * Shows the download notification: progress while downloading, then a tap that installs the
     * apk (when given) or opens the installed app.
     */
    public static void showNotification(Context context, String id, FoxBaseNewDownloadBean bean, int progress, File apk, int icon, String text) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Download", NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                    .setSmallIcon(icon)
                    .setContentTitle(bean == null ? "" : bean.getApplicationName())
                    .setContentText(text)
                    .setAutoCancel(true);
            // At 100 or more no progress bar is set, so the finished notification shows only its
            // text.
            if (progress < 100) {
                builder.setProgress(100, progress, false);
            }
            // A given apk wins and the tap installs it. Without one, a finished download with a
            // known package gets that app's launch intent, which is null if it is not installed,
            // leaving no tap action.
            Intent intent = null;
            if (apk != null) {
                intent = AppInstaller.installIntent(context, apk);
            } else if (bean != null && !isEmpty(bean.getPackageName()) && progress >= 100) {
                intent = context.getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
            }
            if (intent != null) {
                // The id's hashCode as request code gives each download its own pending intent;
                // FLAG_UPDATE_CURRENT swaps in the latest intent.
                builder.setContentIntent(PendingIntent.getActivity(context, id.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The same hashCode as notification id makes each call for a download replace its
            // previous notification rather than add one.
            manager.notify(id.hashCode(), builder.build());
        } catch (Exception e) {
            FoxBaseLogUtils.e("showNotification: " + e);
        }
    }

    public static void cancelNotification(Context context, String id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id.hashCode());
        }
    }

    /**
     * Download folder of the SDK in the app's own external files (internal files when no external
     * storage is mounted).
     */
    public static String getDownloadDir(String dirName) {
        Context context = AppContext.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // internal fallback.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getDownloadFile(String dirName, String fileName) {
        return new File(getDownloadDir(dirName), fileName);
    }

    public static synchronized DownloadBroadCast getDownloadBroadCast() {
        // Returns null until AppContext holds a context; synchronized so only one receiver is
        // made.
        if (downloadBroadCast == null && AppContext.getContext() != null) {
            downloadBroadCast = new DownloadBroadCast();
        }
        return downloadBroadCast;
    }

    /**
     * Reports that the landing page was left (from: 1 for FoxActivity).
     */
    public static void handleActivityDestroy(Activity activity, String from) {
        EventLogger.create(46).put("from", from).put("page", activity.getClass().getSimpleName()).send();
    }
}
