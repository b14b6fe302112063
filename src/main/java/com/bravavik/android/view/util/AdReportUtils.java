/*
 * Static helpers for landing pages: they decide which urls are preloaded or tracked and send page
 * events through EventLogger.
 */
package com.bravavik.android.view.util;

import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.util.EventLogger;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.view.FoxBrowserLayout;

public class AdReportUtils {
    /**
     * A served ad: its landing page on the SDK's own host is preloaded, so FoxActivity can show it
     * at once.
     */
    public static void reportServing(String slotId, String activityUrl, int adType) {
        // Only urls that start with the configured activity host are preloaded; any other url is
        // left alone.
        if (isPreloadUrl(activityUrl)) {
            FoxBrowserLayout.preLoadUrl(activityUrl, slotId, adType);
        }
    }

    public static boolean isPreloadUrl(String url) {
        return !StringUtils.isEmpty(url) && url.startsWith(AutoConfig.getConfigHostActivity());
    }

    public static boolean isTrackableUrl(String url) {
        // Only lowercase schemes match, so a url starting with "HTTP:" is not trackable.
        return !StringUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"));
    }

    public static void reportPageLoaded(String url, String adUrl) {
        report(47, url, adUrl);
    }

    public static void reportPageShown(String url, String adUrl) {
        report(48, url, adUrl);
    }

    public static void reportPageClosed(String slotId, String adUrl, int adType) {
        // Unlike the other events, this one carries the slot and ad type rather than the page url
        // and trackId.
        EventLogger.create(49).put("slot_id", slotId).put("ad_url", adUrl).put("ad_type", adType).send();
    }

    private static void report(int eventId, String url, String adUrl) {
        // track_id is read from the trackId query parameter of the page url; the same three fields
        // go with events 47 and 48.
        EventLogger.create(eventId).put("act_url", url).put("ad_url", adUrl)
                .put("track_id", StringUtils.getUrlParam(url, "trackId")).send();
    }
}
