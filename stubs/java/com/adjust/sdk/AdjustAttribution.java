// Stand-in for the Adjust SDK's AdjustAttribution (the real SDK can't be had here): the install's
// attribution, carrying its adid.
package com.adjust.sdk;

public class AdjustAttribution {
    /**
     * This stub has only the adid, while the SDK's attribution also carries tracker, network and
     * campaign fields.
     */
    public String adid;
}
