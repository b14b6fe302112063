/*
 * Maps each setEvent overload onto the Analytics.sendEvent overload that takes the same strings.
 * Every form accepts a Context but never passes it on. Each call returns as soon as sendEvent
 * does, and no argument is checked for null here.
 */
package com.miritix.camera.android.analytics;

import android.content.Context;

import java.util.Map;

/**
 * 统计事件入口，事件交给Analytics上报
 */
public class TcAgents {

    public static void setEvent(Context context, String eventId) {
        Analytics.sendEvent(eventId);
    }

    public static void setEvent(Context context, String eventId, String label) {
        Analytics.sendEvent(eventId, label);
    }

    public static void setEvent(Context context, String eventId, String label, String value) {
        Analytics.sendEvent(eventId, label, value);
    }

    public static void setEvent(Context context, String eventId, String label, String value, String extra) {
        Analytics.sendEvent(eventId, label, value, extra);
    }

    /**
     * @param map  事件参数
     * @param info map序列化后的内容，作为事件值上报
     */
    public static void setEvent(Context context, String eventId, String label, Map<String, Object> map, String info) {
        // Only label and info reach Analytics, so the map's contents are reported only if the
        // caller has already serialised them into info.
        Analytics.sendEvent(eventId, label, info);
    }
}
