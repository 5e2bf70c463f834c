/*
 * Routes a reward video load to the network adapter named by the slot's source id, and derives an
 * ad type from a slot id's digits. loadAd first honours the liquid-only flag, fills a missing unit
 * id from the ad-server config and stamps the fetch start time. It then compares the source
 * case-insensitively against a fixed set of ids and hands off to the matching adapter. An
 * unrecognised source reports error 60002 both to the listener and to AdEventReporter.
 */
package com.ixnovio.union.sdk.loader;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapters.AdcAdLoader;
import com.ixnovio.union.sdk.adapters.BigoAdHelper;
import com.ixnovio.union.sdk.adapters.ChartboostRewardLoader;
import com.ixnovio.union.sdk.adapters.FyberAdapter;
import com.ixnovio.union.sdk.adapters.H5mbAdLoader;
import com.ixnovio.union.sdk.adapters.InmobiAdLoader;
import com.ixnovio.union.sdk.adapters.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapters.MaxAdHelper;
import com.ixnovio.union.sdk.adapters.MintegralRewardLoader;
import com.ixnovio.union.sdk.adapters.PangleAdLoader;
import com.ixnovio.union.sdk.adapters.TapjoyRewardLoader;
import com.ixnovio.union.sdk.adapters.UnityAdapter;
import com.ixnovio.union.sdk.adapters.VungleRewardVideoHelper;
import com.ixnovio.union.sdk.loader2.AdChain;
import com.ixnovio.union.sdk.report.AdEventReporter;

public final class AdRequestDispatcher {
    public static void loadAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdChain adChain, boolean bid, String waterfall) {
        // Liquid-only slots skip the source lookup, the unit id fill and the start time.
        if (slot.isUseLiquidOnly()) {
            H5mbAdLoader.loadRewardVideoAd2(slot, listener, adChain);
            return;
        }
        long slotId = slot.getSlotId();
        String sourceId = slot.getSource();
        // The unit id comes from config only when it is empty, so an id the caller already set is
        // kept.
        if (TextUtils.isEmpty(slot.getUnitId())) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), sourceId));
        }
        // Stamped before any adapter runs, on every path except liquid-only.
        slot.setStartFetchTime(System.currentTimeMillis());
        // The comparison ignores case, so "PGL" also reaches the Pangle loader.
        if ("pgl".equalsIgnoreCase(sourceId)) {
            PangleAdLoader.loadPangleAd(slot, listener, adChain, waterfall, bid);
            return;
        }
        if ("bigo".equalsIgnoreCase(sourceId)) {
            BigoAdHelper.requestRewardVideo(slot, listener, adChain, waterfall, bid);
            return;
        }
        if ("inmb".equalsIgnoreCase(sourceId)) {
            InmobiAdLoader.loadRewardVideo(slot, listener, adChain, waterfall, bid);
            return;
        }
        if ("mtg".equalsIgnoreCase(sourceId)) {
            MintegralRewardLoader.loadRewardVideo(slot, listener, adChain, waterfall, bid);
            return;
        }
        if ("vg".equalsIgnoreCase(sourceId)) {
            VungleRewardVideoHelper.loadRewardVideo(slot, listener, adChain, "", waterfall, bid);
            return;
        }
        // "lv", and "fb" below, return without loading, calling the listener or reporting
        // anything.
        if ("lv".equalsIgnoreCase(sourceId)) {
            return;
        }
        if ("adc".equalsIgnoreCase(sourceId)) {
            AdcAdLoader.loadRewardVideo(slot, listener, adChain, "", waterfall, bid);
            return;
        }
        if ("ut".equalsIgnoreCase(sourceId)) {
            UnityAdapter.loadAd(slot, listener, adChain, "", waterfall, bid);
            return;
        }
        if ("is".equalsIgnoreCase(sourceId)) {
            IronSourceAdLoader.loadAd(slot, listener, adChain, "", waterfall, bid);
            return;
        }
        if ("fb".equalsIgnoreCase(sourceId)) {
            return;
        }
        if ("fyb".equalsIgnoreCase(sourceId)) {
            FyberAdapter.loadAd(slot, listener, adChain, "", bid);
            return;
        }
        if ("mx".equalsIgnoreCase(sourceId)) {
            MaxAdHelper.loadRewardVideoAd(slot, listener, waterfall, bid);
            return;
        }
        if ("cbt".equalsIgnoreCase(sourceId)) {
            ChartboostRewardLoader.loadRewardVideo(slot, listener, adChain, "", bid);
            return;
        }
        if ("h5mb".equalsIgnoreCase(sourceId)) {
            H5mbAdLoader.loadH5Ad2(slot, listener, adChain, "");
            return;
        }
        if ("tpj".equalsIgnoreCase(sourceId)) {
            TapjoyRewardLoader.loadRewardVideo(slot, listener, adChain, "", bid);
            return;
        }
        // A null listener is allowed; the error is still reported. String.valueOf turns a null
        // source into "null" in the message.
        if (listener != null) {
            listener.onError(60002, "不支持广告源: ".concat(String.valueOf(sourceId)));
        }
        AdEventReporter.reportError(slotId, sourceId, 60002, sourceId + " " + waterfall);
    }


    // 倒数第四位为 6 时返回 6（全屏视频），为 8 时返回 8（banner），否则返回 2（激励视频）
    public static int getAdType(long slotId) {
        // Slot ids below 2000 are always type 2. For larger ids the check reads the fourth-last
        // digit: 1006123 gives '6' and so 6, 1698100 gives '8' and so 8 (the MAX banner type),
        // while 123456 gives '3' and so 2.
        int adType = UnionAdConstant.VAD_TYPE_REWARD;
        if (slotId < 2000) {
            return UnionAdConstant.VAD_TYPE_REWARD;
        }

        try {
            String slotIdStr = String.valueOf(slotId);
            // Every id from 2000 up has at least four digits, so this index is never negative.
            char fourthLastChar = slotIdStr.charAt(slotIdStr.length() - 4);
            // A '2', or any digit other than 6 or 8, keeps the reward default.
            if ('2' != fourthLastChar) {
                if ('6' == fourthLastChar) {
                    adType = UnionAdConstant.VAD_TYPE_Interstitial;
                } else if ('8' == fourthLastChar) {
                    adType = UnionAdConstant.VAD_TYPE_Banner;
                }
            }
        } catch (Exception e) {
        }

        return adType;
    }
}
