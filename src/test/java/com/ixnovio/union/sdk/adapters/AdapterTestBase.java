package com.ixnovio.union.sdk.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixnovio.union.sdk.AdUnionTool;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the union SDK with a key for each network, as the app does, and an activity.
 */
public abstract class AdapterTestBase {
    Activity activity;

    @Before
    public void setUp() {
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
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
