// Stand-in for the Bigo Ads SDK's interstitial ad request (sg.bigo.ads.api.InterstitialAdRequest).
package sg.bigo.ads.api;

/**
 * Holds only the slot id that its builder was given.
 */
public final class InterstitialAdRequest extends AdRequest {

    private InterstitialAdRequest(String slotId) {
        super(slotId);
    }

    public static final class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(slotId);
        }
    }
}
