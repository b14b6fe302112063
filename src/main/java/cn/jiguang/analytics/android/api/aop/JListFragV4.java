/*
 * Mirrors JListFrag for the support-library ListFragment, forwarding the same lifecycle and
 * visibility events to the shared AnalyticsAgent instance. Each override calls the superclass
 * first and reports afterwards, and no event is gated by SdkSwitch.
 */
package cn.jiguang.analytics.android.api.aop;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import cn.jiguang.analytics.android.core.log.Logger;
import cn.jiguang.analytics.android.core.AnalyticsAgent;

/**
 * A simple {@link ListFragment} subclass for support-v4.
 */
public class JListFragV4 extends ListFragment {

    private static final String TAG = "JListFragV4";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The user-visible hint and hidden changes are both reported with the new flag, so the
        // agent receives the two signals that change a fragment's visibility without a resume or
        // pause callback.
        AnalyticsAgent.getInstance().onFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AnalyticsAgent.getInstance().onFragmentHiddenChanged(this, hidden);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");
        AnalyticsAgent.getInstance().onFragmentActivityCreated();
    }

    public void onStart() {
        super.onStart();
        AnalyticsAgent.getInstance().onFragmentStart();
    }

    public void onResume() {
        super.onResume();
        AnalyticsAgent.getInstance().onFragmentResume(this);
    }

    public void onPause() {
        super.onPause();
        AnalyticsAgent.getInstance().onFragmentPause(this);
    }

    public void onStop() {
        super.onStop();
        AnalyticsAgent.getInstance().onFragmentStop(this);
    }
}
