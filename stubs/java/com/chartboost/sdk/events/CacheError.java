// Stand-in for the Chartboost 9 cache error (com.chartboost.sdk.events.CacheError).
package com.chartboost.sdk.events;

public final class CacheError extends AdError {
    /** The location names no ad: nothing to cache. */
    public static final int EMPTY_ID = 1;

    public CacheError(int code, String message) {
        super(code, message);
    }
}
