/*
 * Registers one ad and a null, then checks lookup. The ad comes back as the same object by its
 * identifier, an unknown or empty identifier gives null, and registering null throws nothing.
 */
package com.ralrero.iab.vast;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastRegistryTest {

    @Test
    public void findsARegisteredAdByItsIdentifier() {
        VastAd ad = new VastAd("vast-1");
        VastRegistry.register(ad);
        VastRegistry.register(null);
        assertSame(ad, VastRegistry.findByIdentifier("vast-1"));
        assertNull(VastRegistry.findByIdentifier("vast-2"));
        assertNull(VastRegistry.findByIdentifier(""));
    }
}
