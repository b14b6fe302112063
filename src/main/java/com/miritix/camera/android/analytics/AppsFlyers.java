/*
 * Sends AppsFlyer in-app events through AppsFlyerLib.getInstance(), building a fresh HashMap of
 * event values on each call that has a label, and logging through Loger when Loger.isD() is true.
 */
package com.miritix.camera.android.analytics;

import android.content.Context;

import com.miritix.camera.android.log.Loger;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyers {
    private static final String TAG = "AppsFlyers";

    public static void trackEvent(Context context, String eventId) {
        AppsFlyerLib.getInstance().trackEvent(context, eventId, null);
        if (Loger.isD()) {
            Loger.i(TAG, "eventId :" + eventId);
        }
    }

    /**
     * The event ID doubles as the map key, so trackEvent(ctx, "X", "a") sends the map {X=a} under
     * event X.
     */
    public static void trackEvent(Context context, String eventId, String label) {
        Map<String, Object> eventValueMap = new HashMap<String, Object>();
        eventValueMap.put(eventId, label);
        AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValueMap);
        if (Loger.isD()) {
            Loger.i(TAG, "eventId :" + eventId + "  label:" + label);
        }
    }

    /**
     * Here the label is the key, so (ctx, "X", "k", "v") sends {k=v} under event X.
     */
    public static void trackEvent(Context context, String eventId, String label, String value) {
        Map<String, Object> eventValueMap = new HashMap<String, Object>();
        eventValueMap.put(label, value);
        AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValueMap);
        if (Loger.isD()) {
            Loger.i(TAG, "eventId :" + eventId + "  label:" + label + "  value:" + value);
        }
    }
}
