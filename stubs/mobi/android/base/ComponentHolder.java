// Stand-in for the mobi.android ad SDK (not served): keeps the activity on which the SDK must not
// show its own ads (the splash page itself).
package mobi.android.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ComponentHolder {
    private static WeakReference<Activity> sNoDisplayActivity;

    public static void setNoDisplayActivity(Activity activity) {
        sNoDisplayActivity = new WeakReference<>(activity);
    }
}
