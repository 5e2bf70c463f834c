/*
 * Checks that a SafeHandler passes queued messages to its listener: the what of 5 reaches the list
 * once the main looper runs, and a direct handleMessage(null) adds nothing.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeHandlerTest {

    @Test
    public void forwardsMessagesToALiveListener() {
        List<Integer> got = new ArrayList<>();
        SafeHandler.MessageListener listener = msg -> got.add(msg.what);
        SafeHandler handler = new SafeHandler(listener);
        handler.sendEmptyMessage(5);
        handler.handleMessage(null);
        // Robolectric's main looper is paused, so the queued message is only delivered on idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(5), got);
    }
}
