// Stand-in for the Bigo Ads SDK's splash ad loader (sg.bigo.ads.api.SplashAdLoader): a request
// with a slot id loads a SplashAd for it, an empty one gets onError (both on the main looper).
package sg.bigo.ads.api;

public final class SplashAdLoader {
    private final AdLoadListener listener;

    private SplashAdLoader(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(SplashAdRequest request) {
        Ad.load(request, listener, SplashAd::new);
    }

    public static final class Builder {
        private AdLoadListener listener;

        public Builder withAdLoadListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
