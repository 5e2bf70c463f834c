// Stand-in for the Bigo Ads SDK's display listener (sg.bigo.ads.api.AdInteractionListener).
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdOpened();

    void onAdClosed();

    void onAdError(AdError error);

    void onAdClicked();

    void onAdImpression();
}
