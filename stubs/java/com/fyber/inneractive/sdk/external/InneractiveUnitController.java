// Stand-in for the Fyber Marketplace SDK's unit controller
// (com.fyber.inneractive.sdk.external.InneractiveUnitController).
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {

    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
