// Stand-in for the Mintegral SDK's BidListennning (the real SDK can't be had here).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
