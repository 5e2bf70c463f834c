// Stand-in for the Bigo Ads SDK entry point (sg.bigo.ads.BigoAdSdk): a plain replacement that lets
// the project's code run without the ad network; initialization always succeeds.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    private BigoAdSdk() {
    }

    /**
     * Keeps nothing of the config; the listener hears of the finished init on the main looper,
     * after this call returns.
     */
    public static void initialize(Context context, AdConfig config, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }
}
