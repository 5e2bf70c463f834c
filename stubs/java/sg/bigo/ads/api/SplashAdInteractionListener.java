// Stand-in for the Bigo Ads SDK's splash display listener
// (sg.bigo.ads.api.SplashAdInteractionListener): the splash ends by a skip or by running out.
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
