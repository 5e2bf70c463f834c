// Stand-in for AppLovin MAX's loaded ad (com.applovin.mediation.MaxAd): served by MAX itself for
// the ad unit, its revenue per impression is the unit's CPM from the stand-ins' price settings
// (stubs/ad-prices.properties) / 1000.
package com.applovin.mediation;

import stubsupport.StubPrices;

public final class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return StubPrices.price(adUnitId) / 1000d;
    }

    public String getNetworkName() {
        // Always AppLovin, because no mediated network serves here; the SDK names whichever
        // network filled the ad.
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    /** No DSP served the ad. */
    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo(adUnitId);
    }
}
