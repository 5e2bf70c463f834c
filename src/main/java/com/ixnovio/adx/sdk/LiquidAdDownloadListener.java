package com.ixnovio.adx.sdk;

/**
 * Download listener that an ad carries and hands on to the player screens.
 */
public interface LiquidAdDownloadListener {
}
