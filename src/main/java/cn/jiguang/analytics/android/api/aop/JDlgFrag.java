/*
 * Reports an android.app.DialogFragment's lifecycle to a_2. Every override calls super first and
 * then a_2, with no b_2 gate. Pause, resume and stop pass this fragment; onHiddenChanged and
 * setUserVisibleHint also pass the new flag. onActivityCreated and onStart pass nothing to a_2.
 */
package cn.jiguang.analytics.android.api.aop;

import android.app.DialogFragment;
import android.os.Bundle;

import cn.jiguang.analytics.android.e.a_2;
import cn.jiguang.analytics.android.e.a.b;

public class JDlgFrag extends DialogFragment {
    private static final String TAG = "JDlgFrag";

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // TAG and the callback name go to b.b before a_2 is reached.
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
