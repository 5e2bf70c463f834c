// Stand-in for the Bigo Ads SDK's splash ad (sg.bigo.ads.api.SplashAd): shown into the app's
// container as a plain solid placeholder view, then opened, impression and finished.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends Ad {

    SplashAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showInAdContainer(ViewGroup container) {
        if (!isExpired() && container != null) {
            View creative = new View(container.getContext());
            creative.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
            container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        display(listener -> ((SplashAdInteractionListener) listener).onAdFinished(), false);
    }
}
