/*
 * Declares the interstitial callback listener the loader stores per unit, adding setters that
 * rebind it to each request's chain, caller listener and ad, plus a timeout mark.
 */
package com.ixnovio.union.sdk.listener;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.loader2.AdChain;

/**
 * IronSource插屏广告监听接口
 */
public interface UnionInterstitialListener extends ISDemandOnlyInterstitialListener {

    AdChain getLoadState();

    void markTimedOut();

    void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener adListener);

    void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd);

    void setLoadState(AdChain adChain);

}
