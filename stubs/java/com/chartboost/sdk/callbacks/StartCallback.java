// Stand-in for the Chartboost 9 start callback (com.chartboost.sdk.callbacks.StartCallback).
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    /**
     * A null error means the SDK started.
     */
    void onStartCompleted(StartError startError);
}
