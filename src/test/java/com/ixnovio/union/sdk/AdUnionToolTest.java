package com.ixnovio.union.sdk;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    @Test
    public void initializeStartsEveryNetworkTheConfigNames() throws Exception {
        StubServer.start();
        UnionTestEnv.firstStart();
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setContext(app)
                .setDomainName("kithou.example")
                .setAppKey("mx", "max-key")
                .setAppKey("ut", "5100001")
                .setAppKey("tpj", "tapjoy-key")
                .setAppKey("vg", "vungle-app")
                .setAppKey("fb", "fb-app")
                .build());
        // the networks that need an activity start with the first one
        Robolectric.buildActivity(Activity.class).setup();
        // mtg is started only with the app ids of the server's ad config
        UnionTestEnv.waitFor(() -> MintegralRewardLoader.sdkReady);
        UnionTestEnv.waitFor(() -> UnityAds.isInitialized() && Tapjoy.isConnected() && Vungle.isInitialized()
                && AppLovinSdk.getInstance(app).isInitialized() && AudienceNetworkAds.isInitialized(app));
    }
}
