/*
 * Loads AppLovin MAX rewarded ads inside a suspending call and shows them, mapping MAX listener
 * events onto the shared rewarded callbacks. A listener is set for loading and is replaced by a
 * second one in showAd. Each of the two handles only its own phase and leaves the other phase's
 * methods empty. Loading uses the same isLoading, resetLoading and cancellation pattern as the
 * AdMob provider. The reward from onUserRewarded is kept in rewardItem and granted when the ad is
 * hidden.
 */
package com.telriro.ads.rewarded.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.telriro.ads.PhAdError
import com.telriro.ads.interstitial.applovin.toPhAdError
import com.telriro.ads.rewarded.RewardItem
import com.telriro.ads.rewarded.RewardedAdRequestCallback
import com.telriro.ads.rewarded.RewardedLoadingCallback
import com.telriro.ads.rewarded.RewardedProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

@Suppress("UseDataClass")
internal class ApplovinRewardedProvider(
    scope: CoroutineScope
) : RewardedProvider<MaxRewardedAd>(scope) {

    override suspend fun loadAd(
        activity: Activity,
        adUnitId: String,
        manager: RewardedLoadingCallback
    ) = suspendCancellableCoroutine { continuation ->

        isLoading.set(true)
        // Clears the loading flag on cancellation, because the load callbacks return early once
        // the continuation is no longer active.
        continuation.invokeOnCancellation { resetLoading() }
        manager.onLoadingStarted()

        Timber.d("[RewardedManager] Applovin start ad loading. AdUnitId=$adUnitId")

        // The revenue listener is attached before loading, so paid events from this ad reach
        // analytics.
        val rewardedAd = MaxRewardedAd.getInstance(adUnitId)
        rewardedAd.setRevenueListener(ApplovinRevenueListener)
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                if (!continuation.isActive) {
                    Timber.w("[RewardedManager] onAdLoaded. Job not active. Return")
                    return
                }
                Timber.d("[RewardedManager] Applovin rewarded loaded. AdUnitId=${ad.adUnitId}")
                resetLoading()

                manager.onLoadingFinished()
                // Resumes with the MaxRewardedAd object, not the MaxAd passed in, because that
                // object is what showAd later receives.
                continuation.resume(rewardedAd)
            }

            // Display events are ignored here because showAd installs its own listener before the
            // ad is shown.
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {}

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnit: String, error: MaxError) {
                // Late callbacks after cancellation are ignored, since the cancellation handler
                // has already reset the loading flag.
                if (!continuation.isActive) {
                    Timber.d("[RewardedManager] onAdFailedToLoad. Job not active. Return")
                    return
                }
                Timber.e("[RewardedManager] Applovin rewarded loading failed. Error - ${error.message}")

                resetLoading()
                val helpfulError = PhAdError.LoadAdError(error.message)
                manager.onLoadAdError(activity, helpfulError)
                // The caller of loadAd gets the failure as a RuntimeException that carries only
                // the message.
                continuation.resumeWithException(RuntimeException(error.message))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })

        rewardedAd.loadAd()
    }

    override fun showAd(activity: Activity, ad: MaxRewardedAd, callback: RewardedAdRequestCallback) {
        // Replaces the loading listener, because load results no longer matter once the ad has
        // been handed to the caller.
        ad.setListener(object : MaxRewardedAdListener {
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                Timber.d("[RewardedManager] Applovin onUserRewarded: $reward")
                rewardItem = RewardItem(reward.label, reward.amount)
            }

            override fun onAdLoaded(ad: MaxAd) {
            }

            // MAX reports a single display event, so it triggers both onStartShow and
            // onImpression.
            override fun onAdDisplayed(ad: MaxAd) {
                Timber.d("[RewardedManager] Applovin onAdDisplayed")
                callback.onStartShow()
                callback.onImpression()
            }

            override fun onAdHidden(ad: MaxAd) {
                Timber.d("[RewardedManager] Applovin onAdHidden")
                callback.onClosed()
                // The reward is granted after onClosed and only if it was earned during this show.
                // Clearing it keeps it from being granted twice.
                rewardItem?.let {
                    callback.onRewardGranted(it)
                    rewardItem = null
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                Timber.d("[RewardedManager] Applovin onAdClicked")
                callback.onClick()
            }

            override fun onAdLoadFailed(adUnit: String, error: MaxError) {
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Timber.d("[RewardedManager] Applovin onAdDisplayFailed. Error code=${error.code}")
                callback.onError(error.toPhAdError())
            }
        })

        ad.showAd(activity)
    }
}
