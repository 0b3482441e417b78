package com.telriro.ads.rewarded

/**
 * Reward passed to onRewardGranted; as a data class, it compares by type and amount.
 */
data class RewardItem(
    val rewardType: String,
    val amount: Int
)
