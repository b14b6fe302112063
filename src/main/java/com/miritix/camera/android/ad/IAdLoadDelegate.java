/*
 * Set through setAdLoadDelegate; when set, it receives the response instead of StartPageAdLoader
 * keeping it.
 */
package com.miritix.camera.android.ad;

import com.zyt.mediation.NativerAdResponse;

/**
 * Receives the start-page ad once StartPageAdLoader has loaded it.
 */
public interface IAdLoadDelegate {
    void onAdLoaded(NativerAdResponse nativerAdResponse);
}
