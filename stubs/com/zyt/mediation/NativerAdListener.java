// Stand-in for the com.zyt.mediation ad SDK (not served): callbacks of a native ad request.
package com.zyt.mediation;

public interface NativerAdListener {
    void onAdLoaded(String slotId, NativerAdResponse response);

    void onError(String slotId, String message);

    void onAdClicked(String slotId);

    void onAdClosed(String slotId);
}
