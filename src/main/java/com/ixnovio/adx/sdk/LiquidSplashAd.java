/*
 * Marker type with no methods; SplashAdImpl carries the ad data in its public adItem field.
 */
package com.ixnovio.adx.sdk;

/**
 * A splash ad from the ADX server.
 */
public interface LiquidSplashAd {

    /**
     * Gives the loaded ad to onLoad, or a numeric code and a message to onError.
     */
    interface SplashAdListener {
        void onLoad(LiquidSplashAd ad);

        void onError(int code, String message);
    }
}
