// Stand-in for the Bigo Ads SDK's reward-video ad loader (sg.bigo.ads.api.RewardVideoAdLoader): a
// request with a slot id loads a RewardVideoAd for it, an empty one gets onError (both on the main
// looper).
package sg.bigo.ads.api;

public final class RewardVideoAdLoader {
    private final AdLoadListener listener;

    private RewardVideoAdLoader(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdRequest request) {
        Ad.load(request, listener, RewardVideoAd::new);
    }

    public static final class Builder {
        private AdLoadListener listener;

        public Builder withAdLoadListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
