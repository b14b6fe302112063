/*
 * Broadcasts subscription success to registered listeners and checks VIP status through
 * SubscribeUtils. Listeners live in a shared static list. onSubSuccess posts the work to the UI
 * thread, which sets the tip flag and then calls each listener in turn.
 */
package com.miritix.camera.android.vip.util;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;

import java.util.ArrayList;

public class VipHelper {

    public static boolean SHOULD_SHOW_SUCCESS_TIP = false;

    public static ArrayList<SubSuccessListener> mListners = new ArrayList<>();

    public static void addSubListener(SubSuccessListener listener) {
        mListners.add(listener);
    }

    public static void removeSubListener(SubSuccessListener listener) {
        mListners.remove(listener);
    }

    public static void onSubSuccess() {
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before the callbacks so listeners can read it.
                SHOULD_SHOW_SUCCESS_TIP = true;
                for (SubSuccessListener listener : mListners) {
                    listener.subSuccess();
                }
            }
        });

    }


    public static boolean isSVip() {
        return SubscribeUtils.isSubscribeUser();
    }

}
