/*
 * Hooks a ListActivity's lifecycle into a_2. Each override runs super, then hands over this
 * activity, plus the Bundle in onCreate and onSaveInstanceState and the Intent in onNewIntent. A
 * false b_2.b() skips every forward except onNewIntent's. onCreate, onResume, onStart and onStop
 * call the instance from a_2.a(); the others call a_2.a() before a static a_2 method.
 */
package cn.jiguang.analytics.android.api.aop;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.analytics.android.b_2;
import cn.jiguang.analytics.android.e.a_2;

public class JListAct extends ListActivity {
    private static final String TAG = "JListAct";

    public void onContentChanged() {
        super.onContentChanged();
        if (b_2.b()) {
            a_2.a();
            a_2.a(this);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // bundle is null on a first launch and holds saved state on recreation; a_2 receives it
        // unchanged.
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
        // Not gated by b_2.b(), so this forward happens on every new Intent.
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
            // a_2 receives the Bundle after super has stored the list's and views' saved state in
            // it.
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
