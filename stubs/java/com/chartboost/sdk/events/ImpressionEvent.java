// Stand-in for the Chartboost 9 impression event (com.chartboost.sdk.events.ImpressionEvent); the project
// reads nothing from it.
package com.chartboost.sdk.events;

public final class ImpressionEvent {
}
