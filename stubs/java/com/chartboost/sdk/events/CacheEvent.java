// Stand-in for the Chartboost 9 cache event (com.chartboost.sdk.events.CacheEvent); the project
// reads nothing from it.
package com.chartboost.sdk.events;

public final class CacheEvent {
}
