// Stand-in for the Chartboost 9 show error (com.chartboost.sdk.events.ShowError).
package com.chartboost.sdk.events;

public final class ShowError extends AdError {
    /** The ad is not cached (never cached, or already shown). */
    public static final int NOT_LOADED = 1;

    public ShowError(int code, String message) {
        super(code, message);
    }
}
