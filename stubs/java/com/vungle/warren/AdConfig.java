// Stand-in for the Vungle 6 SDK's AdConfig (the real SDK can't be had here): play settings.
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private int adOrientation;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }
}
