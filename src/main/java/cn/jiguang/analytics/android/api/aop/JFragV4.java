/*
 * Relays a support-library Fragment's lifecycle to a_2 after each superclass call, with no b_2
 * gate. onPause, onResume and onStop give a_2 this fragment. onHiddenChanged and
 * setUserVisibleHint also pass the boolean they received. onActivityCreated and onStart call
 * argument-free a_2 methods.
 */
package cn.jiguang.analytics.android.api.aop;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.jiguang.analytics.android.e.a_2;
import cn.jiguang.analytics.android.e.a.b;

public class JFragV4 extends Fragment {
    private static final String TAG = "JFragV4";

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // TAG and the callback name are handed to b.b ahead of the a_2 calls.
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
