// Stand-in for the JAnalytics SDK switch (obfuscated cn.jiguang.analytics.android.b_2; the SDK is
// not served). No JAnalytics SDK is present, so page tracking is off.
package cn.jiguang.analytics.android;

public class b_2 {
    public static boolean b() {
        return SdkSwitch.isEnabled();
    }
}
