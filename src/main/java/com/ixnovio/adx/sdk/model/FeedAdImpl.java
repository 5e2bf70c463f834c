package com.ixnovio.adx.sdk.model;

import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.adutil.AdUtils;

public final class FeedAdImpl implements LiquidFeedAd {

    private AdResponse.AdItem adData;

    public FeedAdImpl(AdResponse.AdItem adData) {
        this.adData = adData;
    }

    // As in DrawAdImpl, the three values are given only for an SDK-source (placeholder) item.
    @Override
    public String getPayload() {
        if (AdUtils.isSdkSource(adData)) {
            return adData.adSystem;
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdUtils.isSdkSource(adData)) {
            return adData.uuid;
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdUtils.isSdkSource(adData)) {
            return adData.extraInfo;
        }
        return null;
    }
}
