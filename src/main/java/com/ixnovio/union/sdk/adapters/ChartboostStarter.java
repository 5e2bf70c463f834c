package com.ixnovio.union.sdk.adapters;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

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

    /**
     * A start without error lets ChartboostRewardLoader load; after an error the next load retries
     * init.
     */
    @Override
    public void onStartCompleted(StartError startError) {
        if (startError == null) {
            ChartboostRewardLoader.initialized = true;
        }
    }
}
