// Stand-in for the mobi.anasutil analytics SDK (proprietary, not served, no collector here): each event
// is written to the Android log under the tag "AnalyticsSdk" instead of being uploaded.
package mobi.anasutil.anay.lite;

import android.util.Log;

import java.util.Map;

public class AnalyticsSdk {
    private static final String TAG = "AnalyticsSdk";

    public static void sendEvent(String category, String action, String label, String value, String extra, String eid) {
        Log.i(TAG, "event " + category + "|" + action + "|" + label + "|" + value + "|" + extra + "|" + eid);
    }

    public static void sendEventImmediately(String category, String action, String label, String value, String extra, String eid) {
        Log.i(TAG, "event(now) " + category + "|" + action + "|" + label + "|" + value + "|" + extra + "|" + eid);
    }

    public static void sendAdEvent(String category, String action, String label, Map map, String eid) {
        Log.i(TAG, "ad event " + category + "|" + action + "|" + label + "|" + map + "|" + eid);
    }

    public static void sendRealActiveEvent() {
        Log.i(TAG, "real active");
    }
}
