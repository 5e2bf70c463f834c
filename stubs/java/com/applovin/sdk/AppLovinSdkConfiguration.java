// Stand-in for the AppLovin SDK's init result (com.applovin.sdk.AppLovinSdkConfiguration); the
// project reads nothing from it.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
