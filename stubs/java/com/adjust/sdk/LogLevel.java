// Stand-in for the Adjust SDK's LogLevel (the real SDK can't be had here).
package com.adjust.sdk;

public enum LogLevel {
    /**
     * This stub has only two of the SDK's log levels.
     */
    VERBOSE,
    SUPRESS
}
