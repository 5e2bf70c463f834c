// Stand-in for the Tapjoy SDK's TJActionRequest (the real SDK can't be had here): a purchase or
// reward action a placement asks the app to handle; the stand-in placements make none.
package com.tapjoy;

/**
 * Lacks the real interface's completed() and cancelled(), which the app uses to answer the
 * request.
 */
public interface TJActionRequest {
    String getRequestId();

    String getToken();
}
