// Stand-in for the JAnalytics SDK switch (cn.jiguang.analytics.android.SdkSwitch; the SDK is not
// served). No JAnalytics SDK is present, so page tracking is off.
package cn.jiguang.analytics.android;

public class SdkSwitch {
    public static boolean isEnabled() {
        return false;
    }
}
