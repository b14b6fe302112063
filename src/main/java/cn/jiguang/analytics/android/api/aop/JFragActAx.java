/*
 * Forwards an androidx FragmentActivity's lifecycle callbacks to a_2. Each override runs the
 * superclass callback first, then passes this activity, with the Bundle or Intent the callback
 * received. Every hook but onNewIntent is skipped when b_2.b() returns false. onCreate, onResume,
 * onStart and onStop call through the instance from a_2.a(); the rest call a_2.a() before a static
 * a_2 method.
 */
package cn.jiguang.analytics.android.api.aop;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.jiguang.analytics.android.b_2;
import cn.jiguang.analytics.android.e.a_2;

public class JFragActAx extends FragmentActivity {
    private static final String TAG = "JFragActAx";

    public void onContentChanged() {
        super.onContentChanged();
        if (b_2.b()) {
            a_2.a();
            a_2.a(this);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The check is repeated in each callback, so a change in b_2.b() takes effect from the
        // next lifecycle event.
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
        // Runs without a b_2.b() check, so the new Intent is always forwarded.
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
            // super has already written the saved view state into the Bundle when a_2 receives it.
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
