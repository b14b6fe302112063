/*
 * Handles broadcasts from recommendation notifications: the cancel action, sent when a
 * notification is dismissed, logs a "PushClean" event, while the click action is matched but logs
 * nothing.
 */
package com.miritix.camera.android.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.recommend.RecommendConfig;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set on the delete intent built by RecommendAlarmService, so both sides share this constant.
     */
    public static final String RECOMMEND_NOTIFICATION_CANCEL = "recommend_notification_cancel";
    public static final String RECOMMEND_NOTIFICATION_CLICK = "recommend_notification_click";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        RecommendConfig.getNotiTitleKey();
        if (RECOMMEND_NOTIFICATION_CLICK.equals(action)) {
            //点击暂时不做统计
        }else if (RECOMMEND_NOTIFICATION_CANCEL.equals(action)) {
            TcAgents.setEvent(CameraApp.getApplication(), "PushClean");
        }
    }
}
