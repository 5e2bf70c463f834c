// Stand-in for the Pangle SDK's PAGInterstitialRequest (the real SDK can't be had here).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
