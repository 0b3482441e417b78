package com.telriro.ads.rewarded

import com.telriro.ads.FullscreenAdRequestCallback

/**
 * Empty default so subclasses override only the events they care about.
 */
open class RewardedAdRequestCallback : FullscreenAdRequestCallback() {
    // Called when the user has earned the reward
    open fun onRewardGranted(rewardItem: RewardItem) {
    }
}
