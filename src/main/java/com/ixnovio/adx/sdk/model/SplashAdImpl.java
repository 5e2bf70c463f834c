/*
 * Holds the AdItem behind a loaded splash ad in a public field that callers read and may replace.
 */
package com.ixnovio.adx.sdk.model;

import com.ixnovio.adx.sdk.LiquidSplashAd;

public final class SplashAdImpl implements LiquidSplashAd {

    public AdResponse.AdItem adItem;

    public SplashAdImpl(AdResponse.AdItem adItem) {
        this.adItem = adItem;
    }
}
