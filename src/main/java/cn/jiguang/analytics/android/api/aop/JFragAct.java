/*
 * Connects a support-library FragmentActivity's lifecycle to a_2. Each override finishes the
 * superclass callback, then forwards this activity, plus the Bundle in onCreate and
 * onSaveInstanceState and the Intent in onNewIntent. Each forward other than onNewIntent's is
 * skipped when b_2.b() is false. onCreate, onResume, onStart and onStop use the instance from
 * a_2.a(); the others call a_2.a() and then a static method.
 */
package cn.jiguang.analytics.android.api.aop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.jiguang.analytics.android.b_2;
import cn.jiguang.analytics.android.e.a_2;

public class JFragAct extends FragmentActivity {
    private static final String TAG = "JFragAct";

    public void onContentChanged() {
        super.onContentChanged();
        // b_2.b() is checked at each callback rather than once, so its result can differ between
        // onCreate and later callbacks of the same activity.
        if (b_2.b()) {
            a_2.a();
            a_2.a(this);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (b_2.b()) {
            a_2.a().a(this, bundle);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (b_2.b()) {
            a_2.a();
            a_2.f(this);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This forward is unconditional: it runs even when b_2.b() would skip the other hooks.
        a_2.a();
        a_2.a(this, intent);
    }

    protected void onPause() {
        super.onPause();
        if (b_2.b()) {
            a_2.a();
            a_2.d(this);
        }
    }

    protected void onResume() {
        super.onResume();
        if (b_2.b()) {
            a_2.a().c(this);
        }
    }

    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (b_2.b()) {
            // The Bundle reaches a_2 only after super has saved the view hierarchy into it.
            a_2.a();
            a_2.b(this, bundle);
        }
    }

    protected void onStart() {
        super.onStart();
        if (b_2.b()) {
            a_2.a().b(this);
        }
    }

    protected void onStop() {
        super.onStop();
        if (b_2.b()) {
            a_2.a().e(this);
        }
    }
}
