/*
 * Pairs an int code with an int slot id for a message the landing page sends, which BaseHolderImpl
 * passes on to the listener's onAdMessage.
 */
package com.bravavik.android.view.bean;

/**
 * A message from the landing page to the app: a code and the slot it is about.
 */
public class MessageData {
    private int code;
    private int slotId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }
}
