/*
 * Relays a support-library DialogFragment's lifecycle to a_2 once each superclass callback has
 * returned. No callback here checks b_2. Pause, resume and stop pass this fragment to a_2; hidden
 * and user-visible changes also pass their flag. onActivityCreated and onStart call a_2 without
 * arguments.
 */
package cn.jiguang.analytics.android.api.aop;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.jiguang.analytics.android.e.a_2;
import cn.jiguang.analytics.android.e.a.b;

public class JDlgFragV4 extends DialogFragment {
    private static final String TAG = "JDlgFragV4";

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Hands TAG and the literal callback name to b.b before the a_2 calls.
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
