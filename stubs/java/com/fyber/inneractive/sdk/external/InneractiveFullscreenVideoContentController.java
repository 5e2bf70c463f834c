// Stand-in for the Fyber Marketplace SDK's video content controller
// (com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController).
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public InneractiveFullscreenVideoContentController() {
    }

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
