// Stand-in for the Chartboost 9 click event (com.chartboost.sdk.events.ClickEvent); the project
// reads nothing from it.
package com.chartboost.sdk.events;

public final class ClickEvent {
}
