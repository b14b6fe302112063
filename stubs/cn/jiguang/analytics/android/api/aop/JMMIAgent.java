// Stand-in for the JAnalytics click agent (cn.jiguang.analytics.android.api.aop.JMMIAgent; the SDK
// is not served). It has no analytics service to report to.
package cn.jiguang.analytics.android.api.aop;

import android.view.View;

public class JMMIAgent {
    public static void onClick(Object listener, View view) {
    }
}
