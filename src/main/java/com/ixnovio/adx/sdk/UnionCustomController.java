/*
 * Base class for host overrides of three optional identifier strings; by default each one returns
 * null.
 */
package com.ixnovio.adx.sdk;

public abstract class UnionCustomController {

    public String getDevAppsflyId() {
        return null;
    }

    public String getDevAdjustId() {
        return null;
    }

    public String getDevAppsCountry() {
        return null;
    }

}
