/* Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve: not the real service. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
