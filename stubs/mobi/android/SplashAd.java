// Stand-in for the mobi.android ad SDK (not served). No ad network answers here, so a splash
// request ends in the listener's error path ("no fill"), posted to the main thread.
package mobi.android;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import mobi.android.base.SplashListener;

public class SplashAd {
    public static void laodAdMutAsyn(ViewGroup container, final String slotId, final SplashListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(slotId, NativeAd.NO_FILL);
            }
        });
    }
}
