// Stand-in for the Chartboost 9 interstitial (com.chartboost.sdk.ads.Interstitial).
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.InterstitialCallback;

public class Interstitial extends Ad {

    /**
     * @param mediation the project passes null (no mediation info)
     */
    public Interstitial(String location, InterstitialCallback callback, Object mediation) {
        super(location, callback);
    }
}
