/*
 * Turns push notification data into app actions. The first getInstance call builds the singleton,
 * whose constructor subscribes this install to Firebase messaging topics. processPushParams reads
 * an action string and a parameter from a Bundle and hands the parameter to one handler. The
 * handlers open a URI, go to a market page, open a Facebook page, or start an activity whose
 * class, action and typed extras getParamIntent and putExtra decode from the parameter.
 * startActForResult reuses that encoding for a request code.
 */
package com.miritix.camera.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.MarketUtil;
import com.miritix.camera.android.version.VersionControl;
import com.google.firebase.messaging.FirebaseMessaging;

public class PushNotificationManager {
    public static final String TAG = "PushNotificationManager";
    private static PushNotificationManager sInstance;

    public static synchronized PushNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotificationManager();
        }
        return sInstance;
    }

    /**
     * Subscribes to topics named by the version name, the version code as text and the SIM
     * country, plus one fixed topic. A failure is printed and skips the remaining subscriptions,
     * but the instance is still created.
     */
    private PushNotificationManager() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(VersionControl.getVersionName());
            FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(VersionControl.getVersionCode()));
            FirebaseMessaging.getInstance().subscribeToTopic("Domestic_h5");
            FirebaseMessaging.getInstance().subscribeToTopic(CameraUtil.getSimCountry());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns false when the bundle is null, the action is missing or unknown, or the chosen
     * handler rejects its parameter. True means a handler accepted the parameter, even if the
     * launch then failed and was only logged.
     */
    public boolean processPushParams(Context context, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        PushNotificationAction action = PushNotificationAction.fromValue(bundle.getString(PushNotificationKey.ACTION.getValue()));
        if (action == null) {
            return false;
        }
        String param = bundle.getString(PushNotificationKey.PARAM.getValue());
        if (action == PushNotificationAction.URI) {
            return processUriAction(context, param);
        }
        if (action == PushNotificationAction.GP) {
            return processGPAction(context, param);
        }
        if (action == PushNotificationAction.FB) {
            return processFBAction(context, param);
        }
        if (action == PushNotificationAction.ACTIVITY) {
            return processActivityAction(context, param);
        }
        return false;
    }

    public boolean startActForResult(Activity activity, String param, int requestcode) {
        return processActivityForResultAction(activity, param, requestcode);
    }

    private boolean processUriAction(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(param));
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Throwable t) {
            Loger.e(TAG, "", t);
        }
        // Also reached when startActivity threw, so true means the URI was attempted, not that it
        // opened.
        return true;
    }

    private boolean processGPAction(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        MarketUtil.gotoMarket(context, param, false);
        return true;
    }

    /**
     * Always returns true. An empty parameter opens the default Facebook page; otherwise the
     * parameter is passed on as the page to open.
     */
    private boolean processFBAction(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            CameraUtil.gotoFacebookPage(context);
        } else {
            CameraUtil.gotoFacebookUrlPage(context, param);
        }
        return true;
    }

    private boolean processActivityAction(Context context, String param) {
        Intent intent = getParamIntent(context, param);
        if (intent == null) {
            return false;
        }
        try {
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Throwable t) {
            Loger.e(TAG, "", t);
        }
        return true;
    }

    private boolean processActivityForResultAction(Activity activity, String param, int requestcode) {
        Intent intent = getParamIntent(activity, param);
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestcode);
        } catch (Throwable t) {
            Loger.e(TAG, "", t);
        }
        return true;
    }

    // Param format: className?key=value@type&_action=action
    private Intent getParamIntent(Context context, String param) {
        // Example: "com.x.Foo?n=3@I&_action=VIEW" gives an intent for class com.x.Foo with action
        // VIEW and an int extra n = 3. Only the text between the first and second question mark is
        // parsed as arguments, and a leading "?" leaves an empty class name, which returns null.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        String[] actionAndArguments = param.split("\\?");
        String className = actionAndArguments[0];
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (actionAndArguments.length > 1) {
            String[] params = actionAndArguments[1].split("&");
            int cnt = params.length;
            for (int i = 0; i < cnt; i++) {
                String[] kv = params[i].split("=");
                // Pairs that do not split into exactly two parts are skipped. For example, "k=a=b"
                // gives three parts, and "k=" gives one because split drops the trailing empty
                // string.
                if (kv.length == 2) {
                    if ("_action".equals(kv[0])) {
                        intent.setAction(kv[1]);
                    } else {
                        try {
                            // Malformed numeric text such as "x@I" throws NumberFormatException;
                            // it is logged at debug level and only that extra is lost.
                            putExtra(intent, kv[0], kv[1]);
                        } catch (Throwable t) {
                            Loger.d(TAG, "", t);
                        }
                    }
                }
            }
        }
        return intent;
    }

    // Value format: data@type, where type is one of B, I, D, F, L, S
    private void putExtra(Intent intent, String key, String value) {
        // lastIndexOf lets the data itself contain @, so "a@b@S" stores the string "a@b". The
        // bounds require non-empty data and a non-empty type, so "@I" and "5@" add nothing, and an
        // unrecognized type letter is ignored. For B, anything other than "true", in any case,
        // becomes false.
        int index = value.lastIndexOf("@");
        if (index > 0 && index < value.length() - 1) {
            String type = value.substring(index + 1);
            String v = value.substring(0, index);
            if ("B".equals(type)) {
                intent.putExtra(key, Boolean.valueOf(v));
            } else if ("I".equals(type)) {
                intent.putExtra(key, Integer.valueOf(v));
            } else if ("D".equals(type)) {
                intent.putExtra(key, Double.valueOf(v));
            } else if ("F".equals(type)) {
                intent.putExtra(key, Float.valueOf(v));
            } else if ("L".equals(type)) {
                intent.putExtra(key, Long.valueOf(v));
            } else if ("S".equals(type)) {
                intent.putExtra(key, v);
            }
        }
    }
}
