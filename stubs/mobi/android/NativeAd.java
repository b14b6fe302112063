// Stand-in for the mobi.android ad SDK (not served). No ad network answers here, so every native
// ad request ends in the listener's error path ("no fill"), posted to the main thread as the SDK
// would.
package mobi.android;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;

public class NativeAd {
    public static final String NO_FILL = "no fill";

    public static void loadAd(final String slotId, AdParam param, final NativerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(slotId, NO_FILL);
            }
        });
    }
}
