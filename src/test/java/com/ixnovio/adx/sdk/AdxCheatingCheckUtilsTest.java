/*
 * Checks that isEmulator reads the device's build values: it is false for Robolectric's default
 * device and true once ShadowBuild sets the hardware name to "ranchu".
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AdxCheatingCheckUtilsTest {

    @Test
    public void emulatorAnswerFollowsWhatTheDeviceShows() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(AdxCheatingCheckUtils.isEmulator(app));
        ShadowBuild.setHardware("ranchu");
        assertTrue(AdxCheatingCheckUtils.isEmulator(app));
    }
}
