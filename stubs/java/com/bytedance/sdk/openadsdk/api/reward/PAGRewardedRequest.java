// Stand-in for the Pangle SDK's PAGRewardedRequest (the real SDK can't be had here).
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}
