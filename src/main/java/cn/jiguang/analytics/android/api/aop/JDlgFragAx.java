/*
 * Sends the lifecycle of an androidx DialogFragment to a_2. Each override runs the superclass
 * callback, then calls a_2 unconditionally. onPause, onResume and onStop hand over this fragment;
 * onHiddenChanged and setUserVisibleHint add the boolean they received. onActivityCreated and
 * onStart call argument-free a_2 methods.
 */
package cn.jiguang.analytics.android.api.aop;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import cn.jiguang.analytics.android.e.a_2;
import cn.jiguang.analytics.android.e.a.b;

public class JDlgFragAx extends DialogFragment {
    private static final String TAG = "JDlgFragAx";

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // b.b receives TAG and the callback name ahead of the a_2 call.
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
