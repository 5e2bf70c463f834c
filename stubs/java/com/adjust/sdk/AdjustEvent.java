// Stand-in for the Adjust SDK's AdjustEvent (the real SDK can't be had here): an event token to
// track.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        // The token is not checked, unlike the SDK's event, which rejects a malformed token.
        this.eventToken = eventToken;
    }
}
