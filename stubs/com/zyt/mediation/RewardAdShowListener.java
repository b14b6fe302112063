// Stand-in for the com.zyt.mediation ad SDK (not served): callbacks of a reward video being shown.
package com.zyt.mediation;

public interface RewardAdShowListener {
    void onADShow(String slotId);

    void onADClick(String slotId);

    void onADFinish(String slotId, boolean rewarded);
}
