// Stand-in for the Chartboost 9 errors (com.chartboost.sdk.events): a code and a message.
package com.chartboost.sdk.events;

public abstract class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + code + ": " + message;
    }
}
