/*
 * Turns each received broadcast into a call to receivedBroadcast. It reads nothing from the
 * intent, so any action it is registered for triggers the listener.
 */
package com.miritix.camera.android.subscribe.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the Play Store's "purchases updated" broadcast to its listener; the caller registers it
 * for that action.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes the receiver a no-op.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
