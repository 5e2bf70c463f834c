// Stand-in for the SafeDK ad-monitoring SDK (not served here): takes each activity touch and logs it.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        if (event != null) {
            Log.d("SafeDK", sdkPackage + " touch " + MotionEvent.actionToString(event.getActionMasked())
                    + " at " + event.getX() + "," + event.getY());
        }
    }
}
