/*
 * Holds one splash ad from one of three networks and presents it as a UnionSplashAd. The
 * constructor used fixes source to "bigo", "mx" or "pgl", and showSplashAD branches on that tag.
 * Bigo and Pangle events are mapped inside the wrapper to the caller's InteractionListener and to
 * AdEventReporter through onShown, onClicked and onClosed. Max events are reported by its own
 * listener elsewhere. isValid and getCacheTime measure age from createTime, the moment the wrapper
 * was built.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.report.AdEventReporter;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

/**
 * 开屏广告适配类：包装 Bigo / Max / Pangle 的开屏广告
 */
public final class SplashAdWrapper implements UnionSplashAd {
    /**
     * Only the field that matches source is set by a constructor. The setters can change any of
     * them without changing source, so showSplashAD still branches on the constructor's tag.
     */
    private SplashAd splashBigoAd;
    private MaxAppOpenAd maxAppOpenAd;
    private PAGAppOpenAd pagAppOpenAd;
    /**
     * Null after the Max constructor until setAdInfo is called; getCpm, getWfSort and isValid have
     * defaults for that case.
     */
    private AdInfo adInfo;
    private final String source;
    private InteractionListener interactionListener;
    private final long createTime = System.currentTimeMillis();
    /**
     * Set by onShown; onClosed subtracts it to get the exposure time in milliseconds.
     */
    private long showTime;

    public SplashAdWrapper(SplashAd splashAd, AdInfo adInfo) {
        this.source = "bigo";
        this.splashBigoAd = splashAd;
        this.adInfo = adInfo;
    }

    /**
     * MaxAdHelper sets the AdInfo once the ad has loaded, and its listener reports the show
     * callbacks through getInteractionListener.
     */
    public SplashAdWrapper(MaxAppOpenAd maxAppOpenAd) {
        this.source = "mx";
        this.maxAppOpenAd = maxAppOpenAd;
    }

    public SplashAdWrapper(PAGAppOpenAd pagAppOpenAd, AdInfo adInfo) {
        this.source = "pgl";
        this.pagAppOpenAd = pagAppOpenAd;
        this.adInfo = adInfo;
    }

    /**
     * Bigo shows inside the container; the other networks show full screen, so nothing is put in
     * it and false is returned.
     */
    @Override
    public boolean render(ViewGroup container) {
        // An expired Bigo ad or a missing container also gives false, and then no listener is
        // installed.
        if (splashBigoAd == null || container == null || splashBigoAd.isExpired()) {
            return false;
        }
        // The listener is set before showInAdContainer so that events from the show reach it.
        splashBigoAd.setAdInteractionListener(new SplashAdInteractionListener() {
            // The splash ends by a skip or by running out; either one closes it.
            @Override
            public void onAdSkipped() {
                onClosed();
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }

            @Override
            public void onAdFinished() {
                onClosed();
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }

            @Override
            public void onAdError(@NonNull AdError error) {
                // Show errors are only reported, with code 60007; the caller's listener gets no
                // callback for them.
                AdEventReporter.reportError(adInfo.slotId, "bigo", 60007, error.getCode() + ":" + error.getMessage());
            }

            @Override
            public void onAdImpression() {
                // The impression, not onAdOpened, starts the exposure timing and sends the impress
                // report.
                onShown();
            }

            @Override
            public void onAdClicked() {
                onClicked();
            }

            // Opened and closed do nothing; close handling happens in skip and finish.
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        splashBigoAd.showInAdContainer(container);
        return true;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showSplashAD(Activity activity, ViewGroup container) {
        if ("bigo".equals(source)) {
            render(container);
        } else if ("mx".equals(source)) {
            // MaxAdHelper's listener on this ad reports show, click and close.
            if (maxAppOpenAd != null && maxAppOpenAd.isReady()) {
                // A Max ad that is not ready is passed over without any callback.
                maxAppOpenAd.showAd();
            }
        } else if ("pgl".equals(source) && pagAppOpenAd != null) {
            // A new listener is set on every show. It maps Pangle's show, click and dismiss to the
            // shared helpers, and a dismiss is passed on to the caller as a skip.
            pagAppOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    onShown();
                }

                @Override
                public void onAdClicked() {
                    onClicked();
                }

                @Override
                public void onAdDismissed() {
                    onClosed();
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }
            });
            // Pangle shows full screen from the activity, so the container is not used for this
            // source.
            pagAppOpenAd.show(activity);
        }
    }

    private void onShown() {
        showTime = System.currentTimeMillis();
        if (interactionListener != null) {
            // No view is passed with show or click events, whatever the network.
            interactionListener.onAdShow(null);
        }
        AdEventReporter.reportImpress(adInfo);
    }

    private void onClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick(null);
        }
        AdEventReporter.reportClick(adInfo);
    }

    private void onClosed() {
        // Every close sends complete, close and exposure in that order, so a skip and a full run
        // are reported the same way. For example, shown at 1000 ms and closed at 6000 ms reports
        // 5000.
        AdEventReporter.reportComplete(adInfo);
        AdEventReporter.reportClose(adInfo);
        AdEventReporter.reportExposure(adInfo, System.currentTimeMillis() - showTime);
    }

    @Override
    public MaxAppOpenAd getMaxAppOpenAd() {
        return maxAppOpenAd;
    }

    @Override
    public void setMaxAppOpenAd(MaxAppOpenAd maxAppOpenAd) {
        this.maxAppOpenAd = maxAppOpenAd;
    }

    /**
     * Valid while younger than adInfo.loadTime (10 minutes when unset); a Bigo ad must also not be
     * expired and a Max ad must be ready.
     */
    @Override
    public boolean isValid() {
        // With loadTime 0 or no adInfo the window is 600000 ms, so a wrapper aged 600001 ms is
        // invalid whatever the network says.
        long valid = adInfo != null && adInfo.loadTime > 0 ? adInfo.loadTime : 10 * 60 * 1000;
        if (System.currentTimeMillis() - createTime > valid) {
            return false;
        }
        if (splashBigoAd != null) {
            return !splashBigoAd.isExpired();
        }
        if (maxAppOpenAd != null) {
            return maxAppOpenAd.isReady();
        }
        // A Pangle ad has no readiness check here, so only its age decides.
        return true;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction as text, cut down rather than rounded: 59999 ms gives
        // "59".
        return ((System.currentTimeMillis() - createTime) / 1000L) + "";
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo != null ? String.valueOf(adInfo.rate) : "0";
    }

    @Override
    public String getWfSort() {
        // An empty string, not null, when there is no adInfo.
        return adInfo != null ? adInfo.rank : "";
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public PAGAppOpenAd getPAGAppOpenAd() {
        return pagAppOpenAd;
    }

    @Override
    public void setPAGAppOpenAd(PAGAppOpenAd pagAppOpenAd) {
        this.pagAppOpenAd = pagAppOpenAd;
    }

    @Override
    public String source() {
        return source;
    }

    @Override
    public SplashAd getSplashBigoAd() {
        return splashBigoAd;
    }

    @Override
    public void setSplashBigoAd(SplashAd ad) {
        this.splashBigoAd = ad;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
