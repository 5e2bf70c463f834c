/*
 * Checks that LiquidReportEngine.i splits a message too long for one log entry into consecutive
 * entries under the same tag.
 */
package com.ixnovio.adx.sdk.tracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiquidReportEngineLogTest {

    @Test
    public void aLongRepeatedMessageIsLoggedWholeInPieces() {
        // A message of 8000 characters of repeating "ab". The three entries joined in order must
        // equal the message, so no character is dropped or repeated where it was split.
        String msg = "ab".repeat(4000);
        LiquidReportEngine.i("LongLog", msg);

        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LongLog")) {
            logged.append(item.msg);
        }
        assertEquals(3, ShadowLog.getLogsForTag("LongLog").size());
        assertEquals(msg, logged.toString());
    }
}
