/*
 * Launches each of six activities in turn, checks that its content frame holds exactly one view,
 * and sends it one touch that must produce a single log line under the SafeDK tag.
 */
package org.cocos2dx.javascript.ui.agjlnq16;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkActivitiesTest {

    @Test
    public void eachActivityShowsItsLayoutAndPassesTouchesOn() {
        List<Class<? extends Activity>> all = List.of(Hgjgvf5Activity.class, Krxizb1Activity.class,
                Mvtkcd3Activity.class, Mydnma0Activity.class, Qqzgjc2Activity.class, Skjshe4Activity.class);
        for (Class<? extends Activity> cls : all) {
            // Cleared per activity so the count covers only this activity's touch.
            ShadowLog.clear();
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(cls.getSimpleName(), 1, content.getChildCount());
            long now = SystemClock.uptimeMillis();
            // One ACTION_DOWN at (10, 20), with down time and event time both now.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
            assertEquals(cls.getSimpleName(), 1, ShadowLog.getLogsForTag("SafeDK").size());
        }
    }
}
