// Stand-in for the Bigo Ads SDK's ad request (sg.bigo.ads.api.AdRequest): the slot id to load.
package sg.bigo.ads.api;

public abstract class AdRequest {
    final String slotId;

    AdRequest(String slotId) {
        this.slotId = slotId;
    }
}
