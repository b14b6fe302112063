/*
 * Wraps a plain android.app.Activity so that its lifecycle callbacks reach a_2. Each override
 * calls the superclass method, then forwards this activity, and the Bundle or Intent where one is
 * given. Every forward except the one in onNewIntent depends on b_2.b() returning true at the
 * moment of the callback. Some forwards use the instance from a_2.a(); others call a_2.a() and
 * then a static a_2 method.
 */
package cn.jiguang.analytics.android.api.aop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.analytics.android.b_2;
import cn.jiguang.analytics.android.e.a_2;

public class JAct extends Activity {

    private static final String TAG = "JAct";

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (b_2.b()) {
            a_2.a();
            a_2.a(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run; Activity throws SuperNotCalledException when an override of
        // onCreate skips it. The same holds for onStart, onResume, onPause, onStop and onDestroy
        // below.
        super.onCreate(savedInstanceState);
        if (b_2.b()) {
            a_2.a().a(this, savedInstanceState);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (b_2.b()) {
            a_2.a();
            a_2.f(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other callbacks, this one is not gated by b_2.b(), so the Intent reaches a_2
        // every time.
        a_2.a();
        a_2.a(this,intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (b_2.b()) {
            a_2.a();
            a_2.d(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (b_2.b()) {
            a_2.a().c(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // outState is passed on after super has filled it, so a_2 sees the framework's saved state
        // alongside anything it adds.
        if (b_2.b()) {
            a_2.a();
            a_2.b(this,outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (b_2.b()) {
            a_2.a().b(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (b_2.b()) {
            a_2.a().e(this);
        }
    }

}
