// Stand-in for the Chartboost 9 dismiss event (com.chartboost.sdk.events.DismissEvent); the project
// reads nothing from it.
package com.chartboost.sdk.events;

public final class DismissEvent {
}
