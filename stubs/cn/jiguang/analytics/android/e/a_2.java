// Stand-in for the JAnalytics page-lifecycle agent (obfuscated cn.jiguang.analytics.android.e.a_2;
// the SDK is not served). It has no analytics service to report to, so every hook does nothing.
package cn.jiguang.analytics.android.e;

import android.content.Intent;
import android.os.Bundle;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public static void a(Object page) {
    }

    public static void a(Object page, Intent intent) {
    }

    public static void a(Object page, Bundle bundle) {
    }

    public static void a(Object page, boolean value) {
    }

    public static void b(Object page) {
    }

    public static void b(Object page, Bundle bundle) {
    }

    public static void b(Object page, boolean value) {
    }

    public static void c(Object page) {
    }

    public static void d(Object page) {
    }

    public static void e() {
    }

    public static void e(Object page) {
    }

    public static void f() {
    }

    public static void f(Object page) {
    }
}
