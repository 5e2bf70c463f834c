// Stand-in for the Vungle 6 SDK's VungleSettings (the real SDK can't be had here): init settings.
package com.vungle.warren;

public final class VungleSettings {
    private final boolean androidIdOptOut;

    private VungleSettings(boolean androidIdOptOut) {
        this.androidIdOptOut = androidIdOptOut;
    }

    public static final class Builder {
        private boolean androidIdOptOut;

        public Builder setAndroidIdOptOut(boolean optOut) {
            this.androidIdOptOut = optOut;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(androidIdOptOut);
        }
    }
}
