// Stand-in for the Bigo Ads SDK's reward-video ad request (sg.bigo.ads.api.RewardVideoAdRequest).
package sg.bigo.ads.api;

/**
 * Holds only the slot id that its builder was given.
 */
public final class RewardVideoAdRequest extends AdRequest {

    private RewardVideoAdRequest(String slotId) {
        super(slotId);
    }

    public static final class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId);
        }
    }
}
