// Stand-in for the Mi ad SDK: the reward of a watched video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public final boolean isValid;

    MMAdReward(boolean isValid) {
        this.isValid = isValid;
    }
}
