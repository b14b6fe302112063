/*
 * Forwards an AppCompatActivity's lifecycle to a_2. Each override runs the superclass callback
 * first, then hands a_2 this activity, plus the Bundle or Intent when the callback has one. Every
 * hook except onNewIntent is skipped unless b_2.b() returns true. Some calls go through the
 * instance returned by a_2.a(); others call a_2.a() and then a static a_2 method.
 */
package cn.jiguang.analytics.android.api.aop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jiguang.analytics.android.b_2;
import cn.jiguang.analytics.android.e.a_2;

public class JACAct extends AppCompatActivity {
    private static final String TAG = "JACAct";

    public void onContentChanged() {
        super.onContentChanged();
        // When b_2.b() is false only the a_2 call is skipped, so the activity behaves like a plain
        // AppCompatActivity. The same check wraps every callback here except onNewIntent.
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
        // This hook has no b_2.b() check, so a_2 receives the new Intent on every call, even when
        // the other hooks are switched off.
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
            // super runs first, so the Bundle already holds the framework's saved view state when
            // a_2 receives it.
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
