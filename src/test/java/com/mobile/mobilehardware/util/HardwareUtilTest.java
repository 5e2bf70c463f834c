package com.mobile.mobilehardware.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HardwareUtilTest {

    @Test
    public void mathShellAndSignatureHelpers() {
        assertEquals(0.3, BigMath.multiply2(0.1, 3.0), 0.0);
        assertEquals(0.33, BigMath.divide3(1.0, 3.0), 0.0);
        assertEquals("hi", ShellExecutor.getInstance().exec2("echo hi").trim());
        assertNull(SignatureHasher.getSignatureHash(RuntimeEnvironment.getApplication(), ""));
    }

    @Test(timeout = 20000)
    public void outputLargerThanThePipeIsReadWhole() {
        String out = ShellExecutor.getInstance().exec2("seq 1 30000");
        assertTrue(out, out.trim().endsWith("\n30000"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeScaleIsRefused() {
        BigMath.divide2(1.0, 3.0, -1);
    }
}
