/*
 * Holds the sdk_source value last stored by ConfigResponseCallback so other code can read it.
 */
package com.ixnovio.adx.sdk.util;

public final class KeyBehaviorConfig {
    public static String sdkSource;
}
