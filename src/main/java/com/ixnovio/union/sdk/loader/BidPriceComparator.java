package com.ixnovio.union.sdk.loader;

import com.ixnovio.union.sdk.adapter.BidInfo;

import java.util.Comparator;

public final class BidPriceComparator implements Comparator {


    public int compare(Object o1, Object o2) {
        return comparePrice((BidInfo) o1, (BidInfo) o2);
    }

    /**
     * Orders bids by highest price first, with the price text parsed. For example "1.5"
     * sorts before "0.8". Null or unparseable values compare as equal.
     */
    private static int comparePrice(BidInfo bid1, BidInfo bid2) {
        try {
            if (Double.parseDouble(bid1.price) > Double.parseDouble(bid2.price)) {
                return -1;
            } else if (Double.parseDouble(bid1.price) < Double.parseDouble(bid2.price)) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;

    }
}
