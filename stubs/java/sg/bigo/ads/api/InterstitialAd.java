// Stand-in for the Bigo Ads SDK's interstitial ad (sg.bigo.ads.api.InterstitialAd): show runs
// opened, impression, closed.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad {

    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void show() {
        display(null, true);
    }
}
