/*
 * Records an analytics event by id, handing it unchanged to the one-id form of TcAgents.setEvent.
 */
package com.miritix.camera.android.analytics;

import android.content.Context;

public class EventTracker {

    public static void track(Context context, String eventId) {
        TcAgents.setEvent(context, eventId);
    }
}
