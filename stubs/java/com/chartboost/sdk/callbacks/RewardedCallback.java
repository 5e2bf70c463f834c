// Stand-in for the Chartboost 9 rewarded callback (com.chartboost.sdk.callbacks.RewardedCallback).
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends AdCallback {
    void onRewardEarned(RewardEvent rewardEvent);
}
