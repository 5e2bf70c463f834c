// Stand-in for the Chartboost 9 reward event (com.chartboost.sdk.events.RewardEvent); the project
// reads nothing from it.
package com.chartboost.sdk.events;

public final class RewardEvent {
}
