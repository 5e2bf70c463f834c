// Stand-in for AppLovin MAX's error (com.applovin.mediation.MaxError).
package com.applovin.mediation;

public final class MaxError {
    /** The ad unit id is empty. */
    public static final int EMPTY_ID = -1;
    /** The ad is not loaded (never loaded, or already shown). */
    public static final int NOT_LOADED = -2;
    /** No ad could be had for the ad unit. */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, String adUnitId) {
        this(code, message, new MaxAdWaterfallInfo(adUnitId));
    }

    /**
     * waterfall is null for an error that no waterfall ran for.
     */
    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
