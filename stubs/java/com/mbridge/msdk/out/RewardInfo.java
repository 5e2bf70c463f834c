// Stand-in for the Mintegral SDK's RewardInfo (the real SDK can't be had here): whether the video
// was watched to the end, and the reward's name.
package com.mbridge.msdk.out;

public final class RewardInfo {
    private final boolean completeView;
    private final String rewardName;

    public RewardInfo(boolean completeView, String rewardName) {
        this.completeView = completeView;
        this.rewardName = rewardName;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public String getRewardName() {
        return rewardName;
    }
}
