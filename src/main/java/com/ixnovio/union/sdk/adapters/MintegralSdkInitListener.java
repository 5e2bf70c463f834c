/*
 * Sets MintegralRewardLoader.sdkReady when the Mintegral SDK reports a successful init; a failed
 * init changes nothing.
 */
package com.ixnovio.union.sdk.adapters;

import com.mbridge.msdk.out.SDKInitStatusListener;

public final class MintegralSdkInitListener implements SDKInitStatusListener {

    @Override
    public void onInitSuccess() {
        MintegralRewardLoader.sdkReady = true;
    }

    @Override
    public void onInitFail(String msg) {
    }
}
