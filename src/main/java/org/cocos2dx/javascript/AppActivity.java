/*
 * Starts the ad SDK on creation, then lays a full-screen container over the game content and asks
 * AdManager2 to load and show a splash ad in it. The static flags let other code see that init ran
 * and that the splash ended, whether by time out, skip or failure.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.ad.AdManager2;
import org.cocos2dx.javascript.box.utils.ActivityHolder;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: starts the ad SDK and shows the splash ad over the game.
 */
public class AppActivity extends Cocos2dxActivity {
    public static boolean isAdInit = false;
    /**
     * Set by any of the three ending callbacks but never by show, and never reset to false in this
     * class.
     */
    public static boolean isSplashAdFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, before the SDK init and splash load that follow.
        ActivityHolder.getInstance().setActivity(this);
        AdManager2.getInstance().initSdk();
        isAdInit = true;

        FrameLayout splashContainer = new FrameLayout(this);
        // addContentView adds the container on top of the content already set, so the splash
        // covers the game.
        addContentView(splashContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdManager2.loadNewSplashAd(AdManager2.getSplashSlotId(), this, splashContainer, new AdManager2.SplashAdCallback() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdTimeOver() {
                isSplashAdFinish = true;
            }

            @Override
            public void onSplashFailed() {
                isSplashAdFinish = true;
            }

            @Override
            public void onAdSkip() {
                isSplashAdFinish = true;
            }
        });
    }
}
