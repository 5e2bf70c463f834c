// Stand-in for the Chartboost 9 rewarded ad (com.chartboost.sdk.ads.Rewarded): a show earns the
// reward before the dismiss.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends Ad {

    /**
     * @param mediation the project passes null (no mediation info)
     */
    public Rewarded(String location, RewardedCallback callback, Object mediation) {
        super(location, callback);
    }

    @Override
    void onShown() {
        ((RewardedCallback) callback).onRewardEarned(new RewardEvent());
    }
}
