/*
 * Sends one event per call with the given id, the ad id and the url acted on.
 */
package com.bravavik.android.nativead;

import com.bravavik.android.base.util.EventLogger;

/**
 * Reports what happens on a popup's web page.
 */
public class WebRequester {
    public void report(int eventId, String adId, String url) {
        EventLogger.create(eventId).put("ad_id", adId).put("act_url", url).send();
    }
}
