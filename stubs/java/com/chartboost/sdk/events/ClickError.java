// Stand-in for the Chartboost 9 click error (com.chartboost.sdk.events.ClickError).
package com.chartboost.sdk.events;

public final class ClickError extends AdError {

    public ClickError(int code, String message) {
        super(code, message);
    }
}
