/*
 * An immutable value holding only the identifier string set when it is built.
 */
package com.ralrero.iab.vast;

/**
 * A VAST ad as VastRegistry keeps it: found again by its identifier.
 */
public class VastAd {
    private final String identifier;

    public VastAd(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
