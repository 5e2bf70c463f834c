/*
 * Limits requests to one per 2000 ms. Each allowed call records its time, and calls inside the
 * interval are refused without moving that time.
 */
package com.ixnovio.union.sdk.loader;

public final class RequestThrottle {

    private static long minIntervalMillis = 2000; // 最小间隔毫秒

    private static long lastRequestTime = 0;

    private static int retryState = -1;


    public static boolean shouldThrottle() {
        long minIntervalMillis = RequestThrottle.minIntervalMillis;
        long now = System.currentTimeMillis();
        long lastTime = lastRequestTime;

        // Example: if the last allowed call was at 10000 ms, a call at 11000 returns true and a
        // call at 12500 returns false.
        if (retryState == -1 && lastTime > 0 && (now - lastTime) < minIntervalMillis) {
            return true;
        }

        lastRequestTime = now;
        retryState = -1;
        return false;
    }
}
