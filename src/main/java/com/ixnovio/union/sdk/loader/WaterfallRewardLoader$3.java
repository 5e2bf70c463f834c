package com.ixnovio.union.sdk.loader;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.model.AdSetting.AdConfig2.AdSpaceConfig.Waterfall.SourceOrder;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts reward loading for each slot: the slot's waterfall is split into "mx" sources and the
 * rest, and each group loads through its own path.
 */
public final class WaterfallRewardLoader$3 implements Runnable {
    final WaterfallRewardLoader loader;
    final List list;

    public WaterfallRewardLoader$3(WaterfallRewardLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public final void run() {
        // With the waterfall disabled nothing is loaded, not even the configured slots.
        boolean isWaterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        Object[] objArr = {Boolean.valueOf(isWaterfullEnable)};
        if (isWaterfullEnable) {
            List list;
            boolean isWfAdEnable;
            int i;
            // A non-empty list passed in replaces the configured slot id buffer. Its items must be
            // Long slot ids, or the cast below throws.
            if (this.list == null || this.list.size() == 0) {
                list = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            } else {
                list = this.list;
            }
            if (list == null || list.size() == 0) {
                isWfAdEnable = false;
            } else {
                isWfAdEnable = true;
            }
            if (isWfAdEnable) {
                Object[] objArr2 = {Integer.valueOf(list.size()), list.get(0)};
                for (i = 0; i < list.size(); i++) {
                    UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(((Long) list.get(i)).longValue()).setAdCount(1).build();
                    List<SourceOrder> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
                    // A slot is skipped when its config is empty or its first source has an empty
                    // slot id. Later entries are not checked.
                    boolean z = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSlotId());
                    Object[] objArr3 = {Boolean.valueOf(z)};
                    if (z) {
                        List arrayList = new ArrayList();
                        List arrayList2 = new ArrayList();
                        for (int i2 = 0; i2 < wfSoList.size(); i2++) {
                            // Each sublist keeps the configured source order, and loadWaterfall
                            // relies on that order because it always takes the head.
                            if ("mx".equals(wfSoList.get(i2).getSourceId())) {
                                arrayList.add(wfSoList.get(i2));
                            } else {
                                arrayList2.add(wfSoList.get(i2));
                            }
                        }
                        AdEventReporter.reportSlot(slot, "");
                        Object[] objArr4 = {Integer.valueOf(arrayList.size()), Integer.valueOf(arrayList2.size())};
                        // mx loading starts first, and both calls receive the same slot object.
                        WaterfallRewardLoader.loadMaxWaterfall(slot, arrayList);
                        WaterfallRewardLoader.loadFilteredWaterfall(slot, arrayList2);
                    }
                }
            }
        }
    }
}
