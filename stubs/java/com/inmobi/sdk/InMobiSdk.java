// Stand-in for the InMobi SDK's InMobiSdk entry point (the real SDK can't be had here): init with
// an account id completes on the main looper with no error.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public interface SdkInitializationListener {
        /**
         * error is null when init succeeded.
         */
        void onInitializationComplete(String error);
    }

    public static void init(Context context, final String accountId, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(context != null && !TextUtils.isEmpty(accountId) ? null : "account id is empty");
            }
        });
    }
}
