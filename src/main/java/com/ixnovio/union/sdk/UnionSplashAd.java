/*
 * Declares the contract for a splash ad. UnionSplashAdListener delivers the loaded ad, an error,
 * or a timeout. The loaded ad is shown either by render into a container, which returns a boolean,
 * or by showSplashAD with an Activity and a container. Skip, click, show and time-over events are
 * reported through InteractionListener.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.ixnovio.union.sdk.adapter.AdInfo;

import sg.bigo.ads.api.SplashAd;

/**
 * 开屏接口
 */

public interface UnionSplashAd {

    interface UnionSplashAdListener {
        void onError(int errorCode, String errorMsg);

        void onTimeout();

        void onLoad(UnionSplashAd ad);
    }

    interface InteractionListener {
        void onAdSkip();

        void onAdClick(View view);

        void onAdShow(View view);

        void onAdTimeOver();
    }

    boolean render(ViewGroup container);

    void setInteractionListener(InteractionListener listener);

    /**
     * 原生开屏调用
     */
    void showSplashAD(Activity activity, ViewGroup container);

    /**
     * max开屏
     */
    MaxAppOpenAd getMaxAppOpenAd();

    /**
     * Each SDK-typed ad object has a paired setter, so it can be attached to the wrapper after the
     * wrapper exists.
     */
    void setMaxAppOpenAd(MaxAppOpenAd maxAppOpenAd);

    boolean isValid();

    String getCacheTime();

    AdInfo getAdInfo();

    /**
     * cpm is a String here, while UnionRewardVideoAd.getCpm returns a double.
     */
    String getCpm();

    String getWfSort();

    InteractionListener getInteractionListener();

    PAGAppOpenAd getPAGAppOpenAd();

    void setPAGAppOpenAd(PAGAppOpenAd pagAppOpenAd);

    String source();

    SplashAd getSplashBigoAd();

    void setSplashBigoAd(SplashAd ad);

    void setAdInfo(AdInfo adInfo);
}
