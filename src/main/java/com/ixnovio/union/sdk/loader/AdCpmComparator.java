/*
 * Sorts ad objects by CPM, highest first, so the best-paying cached ad ends up at index 0. Reward
 * video ads compare their numeric CPM. Splash ads parse their CPM text as a double. Mixed types,
 * or CPM text that fails to parse, compare as equal.
 */
package com.ixnovio.union.sdk.loader;

import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.Comparator;

public final class AdCpmComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        try {
            // Example: CPMs of 3.2 and 1.5 give -1, so the 3.2 ad sorts first.
            if (o1 instanceof UnionRewardVideoAd && o2 instanceof UnionRewardVideoAd) {
                if (((UnionRewardVideoAd) o1).getCpm() > ((UnionRewardVideoAd) o2).getCpm()) {
                    return -1;
                } else if (((UnionRewardVideoAd) o1).getCpm() < ((UnionRewardVideoAd) o2).getCpm()) {
                    return 1;
                }
                return 0;
            }
        } catch (Exception e) {
        }

        try {
            if (o1 instanceof UnionSplashAd && o2 instanceof UnionSplashAd) {
                if (Double.parseDouble(((UnionSplashAd) o1).getCpm()) > Double.parseDouble(((UnionSplashAd) o2).getCpm())) {
                    return -1;
                } else if (Double.parseDouble(((UnionSplashAd) o1).getCpm()) < Double.parseDouble(((UnionSplashAd) o2).getCpm())) {
                    return 1;
                }
            }
        } catch (Exception e) {
        }

        return 0;

    }
}
