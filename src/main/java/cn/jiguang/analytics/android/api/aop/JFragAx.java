/*
 * Reports an androidx Fragment's lifecycle to a_2. Every override calls super first, then calls
 * a_2 with no b_2 check. onPause, onResume and onStop pass this fragment; onHiddenChanged and
 * setUserVisibleHint pass the fragment and the new flag. onActivityCreated and onStart call a_2
 * without arguments.
 */
package cn.jiguang.analytics.android.api.aop;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.jiguang.analytics.android.e.a_2;
import cn.jiguang.analytics.android.e.a.b;

public class JFragAx extends Fragment {
    private static final String TAG = "JFragAx";

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // b.b is given TAG and the callback name before a_2 is called.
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
