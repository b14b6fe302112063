/*
 * Mirrors an android.app.Fragment's lifecycle into a_2. Each override calls super and then a_2,
 * with no b_2 check. onPause, onResume and onStop pass this fragment; onHiddenChanged and
 * setUserVisibleHint pass it along with the new flag. onActivityCreated and onStart call a_2
 * methods that take no arguments.
 */
package cn.jiguang.analytics.android.api.aop;

import android.app.Fragment;
import android.os.Bundle;

import cn.jiguang.analytics.android.e.a_2;
import cn.jiguang.analytics.android.e.a.b;

public class JFrag extends Fragment {
    private static final String TAG = "JFrag";

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // TAG and the callback name go to b.b first.
        b.b(TAG, "onActivityCreated");
        a_2.a();
        a_2.e();
    }

    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        a_2.a().b(this, z);
    }

    public void onPause() {
        super.onPause();
        a_2.a();
        a_2.b(this);
    }

    public void onResume() {
        super.onResume();
        a_2.a();
        a_2.a(this);
    }

    public void onStart() {
        super.onStart();
        a_2.a();
        a_2.f();
    }

    public void onStop() {
        super.onStop();
        a_2.a();
        a_2.c(this);
    }

    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        a_2.a().a(this, z);
    }
}
