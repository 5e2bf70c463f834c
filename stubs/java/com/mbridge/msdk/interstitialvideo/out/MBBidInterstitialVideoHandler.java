// Stand-in for the Mintegral SDK's MBBidInterstitialVideoHandler (the real SDK can't be had here):
// the project only names the type (AdInfo.fromMtgBidInterstitialVideo), so it has no members.
package com.mbridge.msdk.interstitialvideo.out;

public class MBBidInterstitialVideoHandler {
}
