// Stand-in for the Fyber Marketplace SDK's ad request
// (com.fyber.inneractive.sdk.external.InneractiveAdRequest): the spot id to load.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
