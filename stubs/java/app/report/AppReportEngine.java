// Stand-in for the maker's app.report library (not served here): keeps the latest reported events
// with their values and writes each to the Android log.
package app.report;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class AppReportEngine {
    private static final String TAG = "AppReportEngine";
    private static final int KEPT = 100;
    private static AppReportEngine instance;

    private final Deque<String> events = new ArrayDeque<>();

    public static synchronized AppReportEngine getInstance() {
        if (instance == null) {
            instance = new AppReportEngine();
        }
        return instance;
    }

    public void report(String event, Map<String, String> values) {
        keep("report", event, values);
    }

    public void reportNoPriority(String event, Map<String, String> values) {
        keep("reportNoPriority", event, values);
    }

    private synchronized void keep(String kind, String event, Map<String, String> values) {
        String line = event + " " + new JSONObject(values == null ? new HashMap<String, String>() : values);
        if (events.size() == KEPT) {
            events.removeFirst();
        }
        events.addLast(line);
        Log.i(TAG, kind + ": " + line);
    }
}
