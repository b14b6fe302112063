// Stand-in for the com.zyt.mediation ad SDK (not served): a loaded reward video.
package com.zyt.mediation;

public class RewardAdResponse {
    private final String mSlotId;

    public RewardAdResponse(String slotId) {
        mSlotId = slotId;
    }
}
