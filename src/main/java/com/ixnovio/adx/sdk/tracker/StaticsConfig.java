/*
 * Holds one constant log switch that is always false.
 */
package com.ixnovio.adx.sdk.tracker;

public class StaticsConfig {
    /**
     * Log switch before AdTool applies its debug setting.
     */
    public static final boolean DEBUG = false;
}
