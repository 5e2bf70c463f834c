/*
 * A plain holder for one bid's result: the network response, placement, token, price texts and
 * unit, all as public mutable fields.
 */
package com.ixnovio.union.sdk.adapter;

import com.mbridge.msdk.mbbid.out.BidResponsed;

/**
 * 竞价请求结果
 */
public final class BidInfo {
    public BidResponsed bidResponse;
    public String placementId;
    public String bidToken;
    /**
     * 出价文本，BidPriceComparator 按它排序
     */
    public String price;
    public String cpm;
    public String unitId;
}
