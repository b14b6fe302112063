/*
 * Forwards analytics events to two backends: the sendEvent overloads, sendRealActive,
 * sendEventImmediately and sendAdEvent call AnalyticsSdk, while sendEvents, logEvent and
 * sendAdEvents turn their data into a JSONObject for AppLog.onEventV3. The shorter sendEvent
 * overloads fix the category to main_features and pad absent arguments with empty strings. Debug
 * logging through Loger runs after the SDK call and only when Loger.isD() is true. All methods are
 * static and share no mutable state.
 */
package com.miritix.camera.android.analytics;

import android.util.Pair;

import com.miritix.camera.android.log.Loger;
import com.bytedance.applog.AppLog;

import java.util.Iterator;
import java.util.Map;

import mobi.anasutil.anay.lite.AnalyticsSdk;

import org.json.JSONObject;

public class Analytics {

    private static final String mainFeatures = "main_features";

    private static final String TAG = "Analytics";

    /**
     * Example: sendEvent("CameraCli") reaches the SDK as (main_features, CameraCli, "", "", "",
     * "").
     */
    public static void sendEvent(String eventId) {
        AnalyticsSdk.sendEvent(mainFeatures, eventId, "", "", "", "");
        if (Loger.isD()) {
            Loger.i(TAG, "eventId : " + eventId);
        }
    }

    public static void sendEvent(String eventId, String label) {
        AnalyticsSdk.sendEvent(mainFeatures, eventId, label, "", "", "");
        if (Loger.isD()) {
            Loger.i(TAG, "eventId " + eventId + " label :" + label);
        }
    }

    public static void sendEvent(String eventId, String label, String value) {
        AnalyticsSdk.sendEvent(mainFeatures, eventId, label, value, "", "");
        if (Loger.isD()) {
            Loger.i(TAG, "eventId : " + eventId + "   label : " + label + "  value : " + value);
        }
    }

    public static void sendEvent(String eventId, String label, String value, String extra) {
        AnalyticsSdk.sendEvent(mainFeatures, eventId, label, value, extra, "");
        if (Loger.isD()) {
            Loger.i(TAG, "eventId : " + eventId + "   label : " + label + "  value1 : " + value + "  value2 : " + extra);
        }
    }

    public static void sendEvent(String category, String action, String label, String value, String extra, String eid) {
        AnalyticsSdk.sendEvent(category, action, label, value, extra, eid);
        if (Loger.isD()) {
            Loger.i(TAG, "category : " + category
                + "  action : " + action
                + "  label : " + label
                + "  value : " + value
                + "  extra : " + extra
                + "  eid : " + eid);
        }

    }
    public static void sendRealActive() {
        AnalyticsSdk.sendRealActiveEvent();
        if (Loger.isD()) {
            Loger.i(TAG, "realActive");
        }
    }
    public static void sendEventImmediately(String category, String action, String label, String value, String extra,
                                          String eid) {
        AnalyticsSdk.sendEventImmediately(category, action, label, value, extra, eid);
        if (Loger.isD()) {
            Loger.i(TAG, "category : " + category
                + "  action : " + action
                + "  label : " + label
                + "  value : " + value
                + "  extra : " + extra
                + "  eid : " + eid);
        }

    }

    public static void sendAdEvent(String category, String action, String label,
                                   Map map, String eid) {
        AnalyticsSdk.sendAdEvent(category, action, label, map, eid);
        if (Loger.isD()) {
            Loger.i(TAG, "category : " + category + "  action : " + action + "  label : " + label + "  map : " + map + "  eid : " + eid);
        }
    }
    /**
     * @param eventName the event name to send/**/
    public static void sendEvents(String eventName, Pair<String, String>... datas){
        // Each Pair becomes one JSON property, and a repeated key keeps the last value; an
        // exception from put ends the loop silently, and the event still goes out with the
        // properties added so far.
        JSONObject obj=new JSONObject();
        try{
            for(int i=0;i<datas.length;i++){
                obj.put(datas[i].first, datas[i].second);
            }

        }catch(Exception e){}
        // endsWith is called on the literal, so this matches when eventName is an ending of
        // "external_show", such as the full string or "show".
        if("external_show".endsWith(eventName)){
            sendOuterShowEvents();
        }else if("external_click".endsWith(eventName)){
            sendOuterClickEvents();
        }
        // AppLog receives the event in every case, after any AnalyticsSdk side event sent above.
        AppLog.onEventV3(eventName, obj);
   }

    public static void logEvent(String eventName, Pair<String, String>... datas) {
        sendEvents(eventName, datas);
    }

    /**
     * A null map sends nothing; otherwise each entry is copied into the JSONObject, and a failing
     * put skips only that key.
     */
    public static void sendAdEvents(String eventName,Map<String,String> datas){
        if(datas==null)return;
        JSONObject obj=new JSONObject();
        Iterator<String> it=datas.keySet().iterator();
        while(it.hasNext()){
            String key=it.next();
            try {
                obj.put(key, datas.get(key));
            } catch (Exception e) {
            }
        }
        AppLog.onEventV3(eventName, obj);

    }
    /**
     * The show and click helpers send the same category and action, with null for the rest, so
     * AnalyticsSdk gets an identical event from both.
     */
    public static void sendOuterShowEvents() {
        AnalyticsSdk.sendEvent("memory_clean", "external_all_behavior_behavior", null, null, null, null);
    }
    public static void sendOuterClickEvents() {
        AnalyticsSdk.sendEvent("memory_clean", "external_all_behavior_behavior", null, null, null, null);
    }
}
