/*
 * Retries the install referrer connection. Over 50 seconds it ticks every 10 seconds, and each
 * tick retries until the helper reports connected; InstallReferrerHelper itself caps the real
 * attempts by retryCount.
 */
package com.ixnovio.union.sdk.loader;

import android.content.Context;
import android.os.CountDownTimer;

public final class ReferrerRetryTimer extends CountDownTimer {
    final Context context;
    final InstallReferrerHelper helper;


    public ReferrerRetryTimer(InstallReferrerHelper helper, Context context) {
        super(50000, 10000);
        this.helper = helper;
        this.context = context;
    }

    public final void onFinish() {
    }

    public final void onTick(long millisUntilFinished) {
        if (!this.helper.connected) {
            this.helper.retryCount++;
            this.helper.connect(this.context);
        }
    }
}
