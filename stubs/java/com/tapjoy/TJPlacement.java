// Stand-in for the Tapjoy SDK's TJPlacement (the real SDK can't be had here): requesting content
// for a named placement succeeds on the main looper (request success, then content ready); an
// empty name fails. Content is available once loaded and until shown; showing it calls content
// show, then dismiss.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class TJPlacement {
    /**
     * Switch set only by a test's own call: requests for these placements succeed with no content
     * available, as the SDK answers when it has no ad to offer.
     */
    public static final Set<String> NO_CONTENT_PLACEMENTS = new HashSet<>();

    private final String name;
    private final TJPlacementListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return loaded && !shown;
    }

    public boolean isContentReady() {
        return isContentAvailable();
    }

    public boolean isLimited() {
        return false;
    }

    public void requestContent() {
        // Tapjoy.isConnected() is not checked, so a request made before connect still succeeds,
        // where the real SDK reports a request failure.
        main.post(() -> {
            if (TextUtils.isEmpty(name)) {
                if (listener != null) {
                    listener.onRequestFailure(this, new TJError(-1, "placement name is empty"));
                }
                return;
            }
            loaded = !NO_CONTENT_PLACEMENTS.contains(name);
            shown = false;
            if (listener != null) {
                listener.onRequestSuccess(this);
                if (loaded) {
                    listener.onContentReady(this);
                }
            }
        });
    }

    public void showContent() {
        main.post(() -> {
            if (!isContentAvailable()) {
                Log.w("TJPlacement", "no content to show for " + name);
                return;
            }
            shown = true;
            // The content goes straight to dismiss, with no onClick, purchase or reward request,
            // all of which the real SDK can send.
            if (listener != null) {
                listener.onContentShow(this);
                listener.onContentDismiss(this);
            }
        });
    }
}
