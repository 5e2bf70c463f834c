// Stand-in for the Facebook Audience Network SDK's init entry (com.facebook.ads.AudienceNetworkAds):
// a plain replacement that lets the project's code run without the ad network; init succeeds.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        private InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Marks the SDK initialized and tells the listener on the main looper, after this call
         * returns.
         */
        public void initialize() {
            final InitListener initListener = listener;
            new Handler(Looper.getMainLooper()).post(() -> {
                initialized = true;
                if (initListener != null) {
                    // The result always reports success, unlike Audience Network, where init can
                    // fail.
                    initListener.onInitialized(() -> true);
                }
            });
        }
    }
}
