// Stand-in for the mobi.android ad SDK (not served). No ad network answers here: loadAd reports no
// fill and isReady is false. Only a test's own call to fill(slotId) hands in one reward video for
// that slot; show then plays it to the end with a reward.
package mobi.android;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

import java.util.HashSet;
import java.util.Set;

public class RewardAd {
    private static final Set<String> sFilled = new HashSet<>();

    public static void fill(String slotId) {
        sFilled.add(slotId);
    }

    public static void loadAd(final String slotId, final RewardAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sFilled.contains(slotId)) {
                    listener.onLoaded(slotId, new RewardAdResponse(slotId));
                } else {
                    listener.onError(slotId, NativeAd.NO_FILL);
                }
            }
        });
    }

    public static boolean isReady(String slotId) {
        return sFilled.contains(slotId);
    }

    public static void show(final String slotId, final RewardAdShowListener listener) {
        if (!sFilled.remove(slotId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow(slotId);
                listener.onADFinish(slotId, true);
            }
        });
    }
}
