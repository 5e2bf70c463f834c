/*
 * Base class for the adapter tests. Before each test it initializes AdUnionTool with a key for
 * every network code, starts Mintegral by hand, and creates the host activity. show() then
 * displays an ad from that activity and returns its interaction callbacks as strings, in the order
 * they came.
 */
package com.ixnovio.union.sdk.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the union SDK with a key for each network, as the app does, and an activity.
 */
public abstract class AdapterTestBase {
    Activity activity;

    @Before
    public void setUp() {
        // One key per network code the adapters use; the cbt value packs two parts joined by '&'.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setDomainName("kithou.example")
                .setAppKey("mx", "mx-key").setAppKey("pgl", "pgl-app").setAppKey("bigo", "bigo-app")
                .setAppKey("is", "is-key").setAppKey("vg", "vg-app").setAppKey("ut", "ut-game")
                .setAppKey("fyb", "fyb-app").setAppKey("cbt", "cbt-app&cbt-sig").setAppKey("tpj", "tpj-key")
                .setAppKey("adc", "adc-app").setAppKey("inmb", "inmb-account")
                .build());
        // Mintegral is started as AdUnionTool does with the server's app ids.
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap("mtg-app", "mtg-key"), RuntimeEnvironment.getApplication(),
                new MintegralSdkInitListener());
        // Creating an activity starts the activity-based networks (AdUnionTool's lifecycle hook).
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the work that initialize and the activity start posted to the main looper, so the
        // networks are ready when a test begins.
        idle();
    }

    /**
     * Runs only the tasks due now and never advances the looper clock; tests that need timers pass
     * a duration to ShadowLooper instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the ad and gives the interaction callbacks in the order they came.
     */
    List<String> show(UnionRewardVideoAd ad) {
        List<String> events = new ArrayList<>();
        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onRewardVerify(boolean isSuccess, int rewardCount, String rewardName) {
                // The reward flag is kept in the string, so a skipped play can be told from a
                // rewarded one.
                events.add("reward:" + isSuccess);
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }
        });
        ad.showRewardVideoAd(activity);
        // Callbacks posted to the main looper during the show are delivered before the list is
        // returned.
        idle();
        return events;
    }
}
