// Stand-in for the Bigo Ads SDK's loaded ad (sg.bigo.ads.api.Ad): the common part of the splash,
// reward-video and interstitial ads. An ad is valid from its load until it is shown or destroyed;
// every callback runs on the main looper.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class Ad {
    private final String slotId;
    private final Bid bid;
    private boolean shown;
    private boolean destroyed;
    AdInteractionListener interactionListener;

    Ad(String slotId) {
        this.slotId = slotId;
        this.bid = new Bid(slotId);
    }

    public Bid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return shown || destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Opened and impression, then what the format adds (the reward, the splash's end), then the
     * close; an expired ad gets onAdError instead.
     */
    void display(final Consumer<AdInteractionListener> formatCallbacks, final boolean closes) {
        final AdInteractionListener listener = interactionListener;
        Handler main = new Handler(Looper.getMainLooper());
        if (isExpired()) {
            main.post(() -> {
                if (listener != null) {
                    listener.onAdError(new AdError(AdError.NOT_LOADED, "ad " + slotId + " is not ready to show"));
                }
            });
            return;
        }
        shown = true;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdOpened();
            listener.onAdImpression();
            if (formatCallbacks != null) {
                formatCallbacks.accept(listener);
            }
            if (closes) {
                listener.onAdClosed();
            }
        });
    }

    /**
     * Calls onAdLoaded with a new ad for the request's slot id, or onError for an empty one.
     */
    static void load(final AdRequest request, final AdLoadListener listener, final Function<String, Ad> create) {
        final String slotId = request == null ? null : request.slotId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (slotId == null || slotId.isEmpty()) {
                listener.onError(new AdError(AdError.EMPTY_ID, "slot id is empty"));
            } else {
                listener.onAdLoaded(create.apply(slotId));
            }
        });
    }
}
