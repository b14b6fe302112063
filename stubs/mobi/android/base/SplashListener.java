// Stand-in for the mobi.android ad SDK (not served): callbacks of a splash ad request.
package mobi.android.base;

public interface SplashListener {
    void onAdLoadedAndShow();

    void onAdClicked();

    void onAdDismiss();

    void onError(String slotId, String message);
}
