// Stand-in for the Chartboost 9 start error (com.chartboost.sdk.events.StartError).
package com.chartboost.sdk.events;

public final class StartError extends AdError {
    /** The app id or app signature is missing. */
    public static final int EMPTY_ID = 1;

    public StartError(int code, String message) {
        super(code, message);
    }
}
