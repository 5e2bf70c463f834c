// Stand-in for AppLovin MAX's error (com.applovin.mediation.MaxError).
package com.applovin.mediation;

public final class MaxError {
    /** The ad unit id is empty. */
    public static final int EMPTY_ID = -1;
    /** The ad is not loaded (never loaded, or already shown). */
    public static final int NOT_LOADED = -2;

    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, String adUnitId) {
        this.code = code;
        this.message = message;
        this.waterfall = new MaxAdWaterfallInfo(adUnitId);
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
