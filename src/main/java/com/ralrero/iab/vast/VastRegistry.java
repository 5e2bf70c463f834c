/*
 * Keeps a weakly held set of ads that can be looked up by identifier. register adds an ad and
 * findByIdentifier scans the whole set, both under the class lock. Ads drop out once they are
 * garbage collected.
 */
package com.ralrero.iab.vast;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

public class VastRegistry {
    /**
     * Only the keys matter; every value is Boolean.TRUE.
     */
    public static final Map<VastAd, Boolean> registry = new WeakHashMap();

    @Nullable
    public static synchronized VastAd findByIdentifier(@Nullable String str) {
        synchronized (VastRegistry.class) {
            // A null or empty identifier returns null without scanning.
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            // The scan is linear; if two ads share an identifier, whichever one the iteration
            // meets first is returned.
            for (Map.Entry<VastAd, Boolean> entry : registry.entrySet()) {
                VastAd key = entry.getKey();
                if (key.getIdentifier().equals(str)) {
                    return key;
                }
            }
            return null;
        }
    }

    public static synchronized void register(@Nullable VastAd vastAd) {
        synchronized (VastRegistry.class) {
            // A null ad is ignored silently instead of being stored.
            if (vastAd == null) {
                return;
            }
            registry.put(vastAd, Boolean.TRUE);
        }
    }
}
