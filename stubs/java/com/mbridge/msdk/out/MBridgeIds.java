// Stand-in for the Mintegral SDK's MBridgeIds (the real SDK can't be had here): the placement and
// unit an event is about.
package com.mbridge.msdk.out;

/**
 * Has no getters, unlike the SDK's class, which offers getPlacementId and getUnitId.
 */
public final class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return placementId + "/" + unitId;
    }
}
