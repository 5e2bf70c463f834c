// Stand-in for the Fyber Marketplace SDK's init listener
// (com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener).
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {

    enum FyberInitStatus {
        SUCCESSFULLY,
        INVALID_APP_ID
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
