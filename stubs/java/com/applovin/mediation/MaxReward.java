// Stand-in for AppLovin MAX's reward (com.applovin.mediation.MaxReward); the project reads
// nothing from it.
package com.applovin.mediation;

/**
 * This stub has no label or amount, which the SDK's reward carries.
 */
public final class MaxReward {
}
