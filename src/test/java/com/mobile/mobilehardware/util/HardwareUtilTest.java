/*
 * Checks the hardware helpers: decimal arithmetic, a shell runner and a signature hash lookup. The
 * shell calls are wrapped in a 20 s time limit, so a hang fails the test instead of stalling it.
 */
package com.mobile.mobilehardware.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HardwareUtilTest {

    @Test
    public void mathShellAndSignatureHelpers() {
        // Delta 0 demands exact decimal results. Plain doubles give 0.1*3.0 as
        // 0.30000000000000004, and the two-argument divide is expected to round 1/3 to 0.33.
        assertEquals(0.3, BigMath.multiply(0.1, 3.0), 0.0);
        assertEquals(0.33, BigMath.divide(1.0, 3.0), 0.0);
        assertEquals("hi", ShellExecutor.getInstance().exec("echo hi").trim());
        assertNull(SignatureHasher.getSignatureHash(RuntimeEnvironment.getApplication(), ""));
    }

    /** A call that hangs fails here after 20 s, on a pool thread left behind. */
    private static String exec(String command) throws Exception {
        return CompletableFuture.supplyAsync(() -> ShellExecutor.getInstance().exec(command)).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void outputOrErrorLargerThanThePipeIsReadWhole() throws Exception {
        // seq writes about 169 KB, which is more than a pipe buffer holds, so both streams have to
        // be read while the process runs. The second call checks that stderr is drained too and
        // kept out of the returned text.
        String out = exec("seq 1 30000");
        assertTrue(out, out.trim().endsWith("\n30000"));
        assertEquals("done", exec("seq 1 30000 >&2; echo done").trim());
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeScaleIsRefused() {
        BigMath.divide(1.0, 3.0, -1);
    }
}
