/*
 * Holds two public int counters on one shared instance reached through Holder.getInstance. Both
 * start at zero.
 */
package com.ixnovio.adx.sdk.util;

public final class SharedCounter {

    public int valueA;
    public int valueB;

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    public static final class Holder {
        private static SharedCounter instance = new SharedCounter();

        public static SharedCounter getInstance() {
            return instance;
        }
    }

}
