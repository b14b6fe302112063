// Stand-in for the com.zyt.mediation ad SDK (not served): callbacks of a reward video load.
package com.zyt.mediation;

public interface RewardAdLoadListener {
    void onLoaded(String slotId, RewardAdResponse response);

    void onError(String slotId, String message);
}
