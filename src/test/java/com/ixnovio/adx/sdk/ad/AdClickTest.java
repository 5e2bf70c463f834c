/*
 * Calls AdUtils.handleAdClick directly with a parsed AdItem and reads the intents Robolectric
 * records, then renders a DrawAdImpl built from an AdItem that has only an adSystem. The first
 * test shows that the deep link is used only when the package manager resolves it; the second
 * shows that a placeholder renders its built-in texts and that its click starts nothing.
 */
package com.ixnovio.adx.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.DrawAdImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ways a click leaves the ad (handleAdClick), and ads without materials.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openAdGoesToItsDeepLinkWhenAnAppTakesItElseToItsPage() throws Exception {
        AdResponse.AdItem item = AdResponse.AdItem.parse(new JSONObject("{\"uuid\":\"u1\",\"admnative\":{"
                + "\"assets\":[{\"title\":\"t\"}],\"link\":{\"action\":1,\"url\":\"http://page.example/p\","
                + "\"deeplink\":\"demo://open\"}}}"));
        TextView button = new TextView(app);

        // No activity resolves the deep link yet, so the click opens the web url with ACTION_VIEW.
        AdUtils.handleAdClick(button, item, 0, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://page.example/p", opened.getDataString());

        ResolveInfo app2 = new ResolveInfo();
        app2.activityInfo = new ActivityInfo();
        app2.activityInfo.packageName = "com.example.demo";
        app2.activityInfo.name = "Main";
        // Registering an activity for the deep-link intent makes it resolvable; the second click,
        // with 1 as its third argument, then starts the deep link instead of the page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open")), app2);
        AdUtils.handleAdClick(button, item, 1, null);
        assertEquals("demo://open", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void placeholderDrawAdRendersTheDefaultsAndItsClickGoesNowhere() throws Exception {
        AdxTestEnv.start();
        // Sets up an activity before the placeholder renders; AdxTestEnv.start has already started
        // AdTool.
        Robolectric.buildActivity(Activity.class).setup();
        AdResponse.AdItem placeholder = new AdResponse.AdItem();
        placeholder.adSystem = "__sdk__gg";
        DrawAdImpl ad = new DrawAdImpl(placeholder);
        // With no other material, the payload is the adSystem string itself.
        assertEquals("__sdk__gg", ad.getPayload());
        ad.render();
        assertEquals("@Liquid广告君", ((TextView) ad.getView().findViewById(R.id.ad_draw_title_tv)).getText().toString());
        assertEquals("立即查看 >", ((TextView) ad.getView().findViewById(R.id.ad_draw_cover_btn)).getText().toString());
        ad.getView().findViewById(R.id.ad_draw_cover_btn).performClick();
        // getNextStartedActivity gives null because the click started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
