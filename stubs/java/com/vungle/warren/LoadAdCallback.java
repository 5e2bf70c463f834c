// Stand-in for the Vungle 6 SDK's LoadAdCallback (the real SDK can't be had here).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
