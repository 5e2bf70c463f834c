/*
 * Reports which accessibility services are enabled, as debug log lines. init gets the system
 * AccessibilityManager and registers this monitor as its state listener. Each state change then
 * schedules a log line built by describeEnabledServices. That method calls init with the SDK's
 * context if no manager is set yet, joins the ids of the enabled services, and stores how many
 * there are in enabledServiceCount, which the log line appends.
 */
package com.ixnovio.adx.sdk.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

import java.util.List;

public class AccessibilityStateMonitor implements AccessibilityManager.AccessibilityStateChangeListener {
    private AccessibilityManager manager;
    /**
     * Last count stored by describeEnabledServices; zero until then, and left unchanged when the
     * service list comes back null.
     */
    public int enabledServiceCount;
    private static AccessibilityStateMonitor instance;
    private AccessibilityStateMonitor() {
    }

    /**
     * Creates the single monitor on first call, checking again under the class lock so two threads
     * racing here build only one.
     */
    public static AccessibilityStateMonitor getInstance() {
        if (instance == null) {
            synchronized (AccessibilityStateMonitor.class) {
                if (instance == null) {
                    instance = new AccessibilityStateMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void onAccessibilityStateChanged(boolean enabled) {
        // Posting to the main looper runs the report on the main thread one second after the
        // change, whichever thread delivered it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String enabledServices = describeEnabledServices();
                String finalContent = enabledServices + "  ：：：：：： "+enabledServiceCount+"     ";
                TrackerLogger.debug("asuu",finalContent);
            }
        }, 1000);
    }

    public final void init(Context context) {
        manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        manager.addAccessibilityStateChangeListener(this);
    }

    public final String describeEnabledServices() {
        try {
            if (manager == null) {
                init(AdTool.getAdTool().getContext());
            }

            if (manager != null) {
                // Only services registered with generic feedback are listed.
                List<AccessibilityServiceInfo> enabledAccessibilityServiceList = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
                StringBuffer stringBuffer = new StringBuffer();
                if (enabledAccessibilityServiceList != null) {
                    for (AccessibilityServiceInfo info : enabledAccessibilityServiceList) {
                        // Every id is followed by "+", so two services give "a+b+", with a
                        // trailing plus.
                        stringBuffer.append(info.getId()+"+");
                    }
                    enabledServiceCount = enabledAccessibilityServiceList.size();
                }

                return stringBuffer.toString();
            } else  {
                // The count is reset only on this path; an exception leaves it at its last value.
                enabledServiceCount = 0;
            }
        } catch (Exception e) {
        }
        // Reached when the manager is still null or any step threw, so callers can get null.
        return null;
    }
}
