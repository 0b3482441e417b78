/*
 * Loads and shows AppLovin MAX rewarded ads for the shared RewardedProvider flow. Loading launches
 * on the main dispatcher, marks the provider busy, notifies the manager and suspends until
 * ApplovinRewardedLoadingCallback resumes it. Showing swaps the ad's listener to
 * ApplovinRewardedShowCallback, so load events and display events reach different handlers at
 * different times.
 */
package com.telriro.ads.fullscreen.rewarded.applovin

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd
import com.telriro.ads.FullscreenAdRequestCallback
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.ads.fullscreen.rewarded.RewardedAdRequestCallback
import com.telriro.ads.fullscreen.rewarded.RewardedProvider
import com.telriro.premiumhelper.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

internal class ApplovinRewardedProvider(
    scope: ContextScope,
    val analytics: Analytics
) : RewardedProvider(scope) {
    override fun loadFullscreenAdInternal(
        activity: Activity,
        adUnitId: String,
        fullscreenAdManager: FullscreenAdManager
    ) = scope.launch(Dispatchers.Main) {
        isLoading.set(true)
        fullscreenAdManager.onLoadingStarted()

        Timber.d("$tag Applovin start ad loading. AdUnitId=$adUnitId")
        suspendCancellableCoroutine<Unit> { continuation ->
            val rewardedAd = MaxRewardedAd.getInstance(adUnitId)

            // The listener is set before loadAd so that the load result cannot arrive without a
            // handler to resume the continuation.
            rewardedAd.setListener(
                ApplovinRewardedLoadingCallback(
                    continuation,
                    this@ApplovinRewardedProvider,
                    fullscreenAdManager,
                    activity,
                    rewardedAd
                )
            )
            rewardedAd.loadAd()
        }
    }

    override fun showFullscreenAdInternal(
        activity: Activity,
        ad: Any,
        callback: FullscreenAdRequestCallback
    ) {
        (ad as MaxRewardedAd).apply {
            // The casts require the MaxRewardedAd stored by the load and a
            // RewardedAdRequestCallback. Replacing the listener before showAd routes display
            // events to the show callback rather than the loading callback.
            setListener(ApplovinRewardedShowCallback(this@ApplovinRewardedProvider, callback as RewardedAdRequestCallback))
            showAd(activity)
        }
    }
}
