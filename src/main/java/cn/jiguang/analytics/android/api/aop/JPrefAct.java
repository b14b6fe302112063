/*
 * Extends PreferenceActivity so its lifecycle callbacks are reported to the shared AnalyticsAgent
 * instance. Every override runs the superclass method first. Apart from onNewIntent, each then
 * reports only while SdkSwitch.isEnabled() returns true; the check is made on every call, so a
 * change to the switch takes effect at the next callback.
 */
package cn.jiguang.analytics.android.api.aop;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.jiguang.analytics.android.SdkSwitch;
import cn.jiguang.analytics.android.core.AnalyticsAgent;

/**
 * A simple {@link PreferenceActivity} subclass.
 */
public class JPrefAct extends PreferenceActivity {
    private static final String TAG = "JPrefAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SdkSwitch.isEnabled()) {
            // The restored-state bundle is passed through as received, so it is null when the
            // activity starts fresh.
            AnalyticsAgent.getInstance().onActivityCreate(this, savedInstanceState);
        }
    }

    protected void onResume() {
        super.onResume();

        if (SdkSwitch.isEnabled()) {
            AnalyticsAgent.getInstance().onActivityResume(this);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (SdkSwitch.isEnabled()) {
            // onContentChanged runs when the content view is set, so this report follows the view
            // hierarchy the activity has just installed.
            AnalyticsAgent.getInstance().onActivityContentChanged(this);
        }
    }

    protected void onStart() {
        super.onStart();

        if (SdkSwitch.isEnabled()) {
            AnalyticsAgent.getInstance().onActivityStart(this);
        }
    }

    protected void onStop() {
        super.onStop();

        if (SdkSwitch.isEnabled()) {
            AnalyticsAgent.getInstance().onActivityStop(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (SdkSwitch.isEnabled()) {
            // The agent receives the same bundle the framework will save, after the superclass has
            // written its own state into it.
            AnalyticsAgent.getInstance().onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SdkSwitch.isEnabled()) {
            AnalyticsAgent.getInstance().onActivityDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SdkSwitch.isEnabled()) {
            AnalyticsAgent.getInstance().onActivityPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnalyticsAgent.getInstance().onActivityNewIntent(this, intent);
    }
}
