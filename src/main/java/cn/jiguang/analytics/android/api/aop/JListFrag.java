/*
 * Extends the platform ListFragment so its lifecycle and visibility changes reach the shared
 * AnalyticsAgent instance. Each override runs the framework's own handling first and forwards the
 * event only after the superclass call returns. None of the forwarding is gated by SdkSwitch.
 */
package cn.jiguang.analytics.android.api.aop;

import android.app.ListFragment;
import android.os.Bundle;

import cn.jiguang.analytics.android.core.log.Logger;
import cn.jiguang.analytics.android.core.AnalyticsAgent;

/**
 * A simple {@link ListFragment} subclass.
 */
public class JListFrag extends ListFragment {

    private static final String TAG = "JListFrag";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        // Unlike resume, pause and stop, the created and start events are forwarded without a
        // reference to this fragment.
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
