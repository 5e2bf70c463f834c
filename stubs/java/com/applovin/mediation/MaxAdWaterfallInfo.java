// Stand-in for AppLovin MAX's waterfall info (com.applovin.mediation.MaxAdWaterfallInfo): the
// stand-in's waterfall is the ad unit alone, with no A/B test.
package com.applovin.mediation;

public final class MaxAdWaterfallInfo {
    private final String name;

    public MaxAdWaterfallInfo(String name) {
        this.name = name;
    }

    public String getTestName() {
        return "";
    }

    @Override
    public String toString() {
        return "MaxAdWaterfallInfo{name=" + name + "}";
    }
}
