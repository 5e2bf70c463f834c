/*
 * Single callback that ReportHandler calls with each event's name and string values.
 */
package com.ixnovio.adx.sdk;

import java.util.Map;

/**
 * Receives every reported event; CoreReportEngine and LiquidReportEngine implement it, and the
 * app may register its own through AdTool.Builder.setReportEngine.
 */
public interface ReportEngine {
    void onEvent(String eventName, Map<String, String> values);
}
