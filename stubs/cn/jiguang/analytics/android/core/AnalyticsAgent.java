// Stand-in for the JAnalytics page-lifecycle agent (cn.jiguang.analytics.android.core.AnalyticsAgent;
// the SDK is not served). It has no analytics service to report to, so every hook does nothing.
package cn.jiguang.analytics.android.core;

import android.content.Intent;
import android.os.Bundle;

public class AnalyticsAgent {
    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    public void onActivityContentChanged(Object activity) {
    }

    public void onActivityCreate(Object activity, Bundle savedInstanceState) {
    }

    public void onActivityDestroy(Object activity) {
    }

    public void onActivityNewIntent(Object activity, Intent intent) {
    }

    public void onActivityPause(Object activity) {
    }

    public void onActivityResume(Object activity) {
    }

    public void onActivitySaveInstanceState(Object activity, Bundle outState) {
    }

    public void onActivityStart(Object activity) {
    }

    public void onActivityStop(Object activity) {
    }

    public void onFragmentActivityCreated() {
    }

    public void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public void onFragmentPause(Object fragment) {
    }

    public void onFragmentResume(Object fragment) {
    }

    public void onFragmentStart() {
    }

    public void onFragmentStop(Object fragment) {
    }

    public void onFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
