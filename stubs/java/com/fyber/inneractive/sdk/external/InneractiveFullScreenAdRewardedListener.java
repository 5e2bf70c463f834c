// Stand-in for the Fyber Marketplace SDK's reward listener
// (com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener).
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
