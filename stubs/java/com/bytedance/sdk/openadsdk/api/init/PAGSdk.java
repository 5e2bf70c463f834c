// Stand-in for the Pangle SDK's PAGSdk (the real SDK can't be had here): init succeeds on the main
// looper for a config with an app id.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class PAGSdk {
    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (context != null && config != null && !TextUtils.isEmpty(config.appId)) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }
}
