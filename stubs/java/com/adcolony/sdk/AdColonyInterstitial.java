// Stand-in for the AdColony SDK's AdColonyInterstitial (the real SDK can't be had here): a filled
// ad for one zone. It plays once (opened, reward, closed on the main looper) and is expired after.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    /**
     * Returns false, and shows nothing, for an ad already shown.
     */
    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        // Nothing appears: all three callbacks come at once, while the SDK closes only when the
        // viewer dismisses the ad.
        AdColony.MAIN.post(() -> {
            listener.onOpened(this);
            listener.onReward(this);
            listener.onClosed(this);
        });
        return true;
    }

    @Override
    public String toString() {
        return "AdColonyInterstitial[" + zoneId + "]";
    }
}
