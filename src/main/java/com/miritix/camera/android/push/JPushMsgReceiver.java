/*
 * Receives JPush callbacks for notifications that arrive or are tapped while the app is running.
 * Arrival is only logged. On a tap, the handler logs the message as JSON and reads the optional
 * custom field from the notification extras. It then starts HomeActivity through the application
 * context, whether or not a custom value was found.
 */
package com.miritix.camera.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMsgReceiver extends JPushMessageReceiver {
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Loger.e("JIGUANG", "MessageArrived_online: ");
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Loger.e("JIGUANG", "MessageOpened_online: ");
        Loger.e("JIGUANG", "MessageOpened_notificationMessage: " + new Gson().toJson(notificationMessage));
        Intent intent = new Intent();
        intent.addFlags(268435456).addFlags(67108864).addFlags(65536);
        String custom = null;
        if (!TextUtils.isEmpty(notificationMessage.notificationExtras)) {
            try {
                // optString yields an empty string when custom is absent, and malformed extras
                // leave custom null; both take the HomeActivity branch below.
                custom = new JSONObject(notificationMessage.notificationExtras).optString("custom");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(custom)) {
            CameraApp.getApplication().startActivity(intent.setClass(CameraApp.getApplication(), HomeActivity.class));
        } else {
            onStartActivity(custom, intent);
        }
    }

    /**
     * Called only with a non-empty custom value; it starts HomeActivity with the prepared flags
     * whatever that value is.
     */
    private void onStartActivity(String custom, Intent intent) {
        custom.hashCode();
        CameraApp.getApplication().startActivity(intent.setClass(CameraApp.getApplication(), HomeActivity.class));
    }
}
