/*
 * Short-lived activity that handles a tapped push notification without going through the JPush
 * receiver. handleOpenClick takes the payload from the intent data string or, failing that, from
 * the JMessageExtra extra. With no payload it opens HomeActivity directly; otherwise it parses the
 * JSON, reports the open to JPush and opens HomeActivity. In every case the activity finishes
 * itself afterwards.
 */
package com.miritix.camera.android.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;

import org.json.JSONObject;

public class MipushTestActivity extends AppCompatActivity {
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static String TAG = MipushTestActivity.class.getName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loger.e("JIGUANG", "MessageOpened_offline: ");
        handleOpenClick();
    }

    private void handleOpenClick() {
        String data = null;
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        // The extra is read only when the data string is missing or empty.
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            Loger.e("JIGUANG", "data_1: " + data);
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        Loger.e(TAG, "msg content is " + data);
        Loger.e("JIGUANG", "data_2: " + data);
        if (TextUtils.isEmpty(data)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(data);
        }
        finish();
    }

    /**
     * Expects a JSON object containing an n_extras object. If n_extras is missing or the text is
     * not JSON, the JSONException is caught, so neither the report nor any activity start happens.
     * A missing msg_id is reported as an empty string. rom_type is narrowed to a byte before being
     * passed as the push SDK identifier.
     */
    private void startActivity(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String custom = jsonObject.getJSONObject("n_extras").optString("custom");
            String msgId = jsonObject.optString("msg_id");
            byte whichPushSDK = (byte) jsonObject.optInt("rom_type");
            JPushInterface.reportNotificationOpened(CameraApp.getApplication(), msgId, whichPushSDK);
            if (TextUtils.isEmpty(custom)) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                onStartActivity(custom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStartActivity(String data) {
        data.hashCode();
        startActivity(new Intent(this, HomeActivity.class));
    }
}
