/*
 * Mirrors the lifecycle of an androidx AppCompatActivity into a_2. Each callback calls super, then
 * passes this activity to a_2, along with the Bundle for onCreate and onSaveInstanceState and the
 * Intent for onNewIntent. A false b_2.b() turns off every forward except the one in onNewIntent.
 * onCreate, onResume, onStart and onStop use the instance from a_2.a(); the rest call a_2.a()
 * before a static a_2 method.
 */
package cn.jiguang.analytics.android.api.aop;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.analytics.android.b_2;
import cn.jiguang.analytics.android.e.a_2;

public class JACActAx extends AppCompatActivity {
    private static final String TAG = "JACAct";

    public void onContentChanged() {
        super.onContentChanged();
        if (b_2.b()) {
            a_2.a();
            a_2.a(this);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The Bundle is forwarded as received, so it is null on a first launch and non-null when
        // the activity is recreated from saved state.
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
        // No b_2.b() check here, unlike the other callbacks, so this forward runs whenever a new
        // Intent arrives.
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
            // Calling super first lets the framework write its view state into the Bundle before
            // a_2 sees it.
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
