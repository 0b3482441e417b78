package com.telriro.ads.rewarded

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Abstract provider for Rewarded ads (AdMob or AppLovin)
 */
abstract class RewardedProvider<AdType>(
    val scope: CoroutineScope
) {
    /**
     * Shared across requests: while true, RewardedManager refuses to start another load.
     */
    val isLoading: AtomicBoolean = AtomicBoolean(false)

    var rewardItem: RewardItem? = null

    /**
     * Reset loading flag
     */
    fun resetLoading() {
        // Must be called when a load ends. Otherwise every later request sees a load in progress
        // and fails as not ready.
        isLoading.set(false)
    }

    /**
     * Load Rewarded ad
     *
     * @param activity Activity context
     * @param adUnitId Ad unit ID
     * @return Loaded Rewarded ad or null
     */
    abstract suspend fun loadAd(
        activity: Activity, adUnitId: String, callback: RewardedLoadingCallback
    ): AdType?

    /**
     * Show Rewarded ad
     *
     * @param activity Activity context
     * @param ad Loaded Rewarded ad
     * @param callback Callback for showing ad
     */
    abstract fun showAd(activity: Activity, ad: AdType, callback: RewardedAdRequestCallback)
}
