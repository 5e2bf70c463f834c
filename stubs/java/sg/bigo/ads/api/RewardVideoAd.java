// Stand-in for the Bigo Ads SDK's reward-video ad (sg.bigo.ads.api.RewardVideoAd): show runs
// opened, impression, rewarded, closed.
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad {

    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void show() {
        display(listener -> ((RewardAdInteractionListener) listener).onAdRewarded(), true);
    }
}
