/*
 * Reads back the lines the SDK appends to ad_core_data.dat in the app's files directory. Each
 * matching event is reduced to a "source:token" string. Counts are taken before
 * KeyBehaviorReport.report() runs, so lines left by earlier tests in the same process are skipped.
 */
package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ixnovio.adx.sdk.AdTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KeyBehaviorReport.report() as AdManager2 calls it after a reward ad: the server's key-behaviour
 * config (active, sdk_source "all") starts Adjust and AppsFlyer, and each callback event reaches
 * both of them and the core log.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyBehaviorReportTest {

    /**
     * Each file line is one JSON object, and lines whose event_name matches are kept in file
     * order; a missing file gives an empty list, and a read or parse failure fails the test.
     */
    private static List<String> coreEvents(String name) {
        File core = new File(AdTool.getAdTool().getContext().getFilesDir(), "ad_core_data.dat");
        List<String> found = new ArrayList<>();
        try {
            for (String line : core.exists() ? Files.readAllLines(core.toPath()) : new ArrayList<String>()) {
                JSONObject json = new JSONObject(line);
                if (name.equals(json.optString("event_name"))) {
                    found.add(json.optString("event_source") + ":" + json.optString("new_callback_events_token"));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }

    @Test
    public void reportSendsEachCallbackEventToAdjustAndAppsFlyer() throws Exception {
        UnionTestEnv.start();
        // These counts mark where the new lines begin, so the sublists below look only at what
        // this report wrote.
        int shown = coreEvents("ad_show_5").size();
        int clicked = coreEvents("ad_click_1").size();

        KeyBehaviorReport.report();
        // Waits for two new ad_click_1 lines, one written by Adjust and one by AppsFlyer; the
        // report delivers them asynchronously.
        UnionTestEnv.waitFor(() -> coreEvents("ad_click_1").size() == clicked + 2);

        // each event takes its own token from the config's token list
        assertEquals(List.of("adjust:tok5sh", "af:"), coreEvents("ad_show_5").subList(shown, shown + 2));
        // The af lines carry an empty token, while each adjust line carries its own token, such as
        // tok1cl.
        assertEquals(List.of("adjust:tok1cl", "af:"), coreEvents("ad_click_1").subList(clicked, clicked + 2));
    }

    @Test
    public void appOpenAttributionWithAnEmptyValueIsReported() throws Exception {
        UnionTestEnv.start();
        KeyBehaviorReport.report();
        // the conversion listener that the SDK gave AppsFlyer at its start
        Field field = AppsFlyerLib.class.getDeclaredField("conversionListener");
        field.setAccessible(true);
        // The listener is set only once report() has started AppsFlyer, which does not happen at
        // once, so the field is polled until it is no longer null.
        UnionTestEnv.waitFor(() -> {
            try {
                return field.get(AppsFlyerLib.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        int opened = coreEvents("onAppOpenAttribution").size();

        Map<String, String> data = new HashMap<>();
        // A null value under af_dp is the empty-value case; the callback must still log exactly
        // one onAppOpenAttribution line instead of failing.
        data.put("af_dp", null);
        ((AppsFlyerConversionListener) field.get(AppsFlyerLib.getInstance())).onAppOpenAttribution(data);
        UnionTestEnv.waitFor(() -> coreEvents("onAppOpenAttribution").size() == opened + 1);
    }
}
