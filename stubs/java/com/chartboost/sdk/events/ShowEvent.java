// Stand-in for the Chartboost 9 show event (com.chartboost.sdk.events.ShowEvent); the project
// reads nothing from it.
package com.chartboost.sdk.events;

public final class ShowEvent {
}
