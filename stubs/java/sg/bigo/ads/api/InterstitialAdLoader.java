// Stand-in for the Bigo Ads SDK's interstitial ad loader (sg.bigo.ads.api.InterstitialAdLoader): a request
// with a slot id loads a InterstitialAd for it, an empty one gets onError (both on the main looper).
package sg.bigo.ads.api;

public final class InterstitialAdLoader {
    private final AdLoadListener listener;

    private InterstitialAdLoader(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        Ad.load(request, listener, InterstitialAd::new);
    }

    public static final class Builder {
        private AdLoadListener listener;

        public Builder withAdLoadListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
