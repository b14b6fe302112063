/*
 * Sends ad tracking. Exposure and click hits go straight to the urls the ad came with; landing
 * page events go through EventLogger.
 */
package com.bravavik.android.view.util;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.util.EventLogger;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.view.bean.FoxResponseBean;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {
    /**
     * Ad exposure (type 0) or click (type 1): a GET to the report url the ad came with.
     */
    public static void report(int slotId, int type, FoxResponseBean.DataBean data, Map<String, String> params) {
        if (data == null) {
            return;
        }
        // Any type other than 0 picks the click url, and an ad with no url for that type sends
        // nothing.
        String url = type == 0 ? data.getReportExposureUrl() : data.getReportClickUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The params are copied so that adding slotId leaves the caller's map unchanged; params
        // must not be null.
        Map<String, String> query = new HashMap<>(params);
        query.put("slotId", String.valueOf(slotId));
        // With no callback, the answer is ignored.
        OkGo.<String>get(url).params(query).execute(null);
    }

    /**
     * Landing page events (42 page started, 43 page left, 44 page finished).
     */
    public static void report(int eventId, Map<String, String> params) {
        EventLogger.create(eventId).put(params).send();
    }
}
