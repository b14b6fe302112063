/*
 * Extends PreferenceFragment with the same reporting as JListFrag: each lifecycle or visibility
 * override calls the superclass first, then forwards the event to the shared AnalyticsAgent
 * instance, with no SdkSwitch check.
 */
package cn.jiguang.analytics.android.api.aop;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import cn.jiguang.analytics.android.core.log.Logger;
import cn.jiguang.analytics.android.core.AnalyticsAgent;

/**
 * A simple {@link PreferenceFragment} subclass.
 */
public class JPrefFrag extends PreferenceFragment {

    private static final String TAG = "JPrefFrag";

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
        // Only this callback writes a debug log, tagged with the class-name constant, before the
        // agent is told that the host activity's creation has completed.
        Logger.d(TAG, "onActivityCreated");
        AnalyticsAgent.getInstance().onFragmentActivityCreated();

    }

    public void onStart() {
        super.onStart();
        AnalyticsAgent.getInstance().onFragmentStart();
    }


    public void onResume() {
        super.onResume();
        // Resume, pause and stop pass this fragment to the agent, unlike the created and start
        // events.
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
