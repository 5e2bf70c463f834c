/*
 * Reports the fully qualified class name of the given activity as an "activity_info" event through
 * EventTracker; a null activity throws before anything is sent.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import org.cocos2dx.javascript.network.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报activity信息
 */
public class ReportUtil {

    public static void report(Activity activity) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("activity", activity.getClass().getName());
        EventTracker.logEvent("activity_info", attrs);
    }
}
