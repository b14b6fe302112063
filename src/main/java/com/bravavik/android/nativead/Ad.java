/*
 * Immutable pairing of a slot id and its reward dialog, both set once in the constructor.
 */
package com.bravavik.android.nativead;

/**
 * A native ad shown in the SDK's web dialogs: its slot and the reward dialog that hosts it.
 */
public class Ad {
    private final String slotId;
    private final AdRewardDialog rewardDialog;

    public Ad(String slotId, AdRewardDialog rewardDialog) {
        this.slotId = slotId;
        this.rewardDialog = rewardDialog;
    }

    public String getSlotId() {
        return slotId;
    }

    public AdRewardDialog getRewardDialog() {
        return rewardDialog;
    }
}
