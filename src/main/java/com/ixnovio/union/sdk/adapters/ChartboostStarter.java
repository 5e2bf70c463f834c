package com.ixnovio.union.sdk.adapters;

import com.chartboost.sdk.callbacks.StartCallback;

/**
 * Shared StartCallback instance for Chartboost startup.
 */
public final class ChartboostStarter implements StartCallback {

    public static final ChartboostStarter INSTANCE = new ChartboostStarter();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private ChartboostStarter() {
    }
}
