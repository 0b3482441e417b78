/*
 * Loads AdMob rewarded ads inside a suspending call by turning the SDK's load callback into a
 * cancellable coroutine, and shows a loaded ad while passing its full-screen events to a request
 * callback. Loading sets the inherited isLoading flag. resetLoading clears it on success, on
 * failure or on cancellation, and the RewardedLoadingCallback is told when loading starts,
 * finishes or fails. While the ad is shown, any earned reward is kept in the inherited rewardItem
 * field. It is handed over only when the ad is dismissed, and then cleared.
 */
package com.telriro.ads.rewarded.admob

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.telriro.ads.PhAdError
import com.telriro.ads.interstitial.admob.toPhAdError
import com.telriro.ads.rewarded.RewardItem
import com.telriro.ads.rewarded.RewardedAdRequestCallback
import com.telriro.ads.rewarded.RewardedLoadingCallback
import com.telriro.ads.rewarded.RewardedProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

internal class AdMobRewardedProvider(
    scope: CoroutineScope,
    configuration: Configuration,
    private val analytics: Analytics
) :
    RewardedProvider<RewardedAd>(scope) {

    override suspend fun loadAd(
        activity: Activity,
        adUnitId: String,
        manager: RewardedLoadingCallback
    ) = suspendCancellableCoroutine { continuation ->

        isLoading.set(true)
        // Clears the loading flag if the waiting coroutine is cancelled before the SDK answers,
        // because the load callbacks then return early and never reset it themselves.
        continuation.invokeOnCancellation { resetLoading() }
        manager.onLoadingStarted()

        Timber.d("[RewardedManager] AdMob start ad loading. AdUnitId=$adUnitId")

        val adRequest: AdRequest = AdRequest.Builder().build()

        RewardedAd.load(activity, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                // A callback that arrives after cancellation is ignored, since resetLoading has
                // already run in the cancellation handler and the continuation can no longer take
                // a result.
                if (!continuation.isActive) {
                    Timber.d("[RewardedManager] onAdFailedToLoad. Job not active. Return")
                    return
                }
                Timber.e("[RewardedManager] AdMob rewarded ad loading failed. Error - ${error.message}")
                // The flag is reset before the manager is notified, so it already reads false when
                // onLoadAdError runs.
                resetLoading()
                val helpfulError = PhAdError.LoadAdError(error.message)
                manager.onLoadAdError(activity, helpfulError)
                // The caller of loadAd gets the failure as a RuntimeException that carries only
                // the SDK's message, not its error code.
                continuation.resumeWithException(RuntimeException(error.message))
            }

            override fun onAdLoaded(ad: RewardedAd) {
                if (!continuation.isActive) {
                    Timber.w("[RewardedManager] onAdLoaded. Job not active. Return")
                    return
                }
                Timber.d("[RewardedManager] AdMob rewarded ad loaded. AdUnitId=${ad.adUnitId}")
                // Each paid event is reported under the requested adUnitId, together with the
                // adapter class name of the mediation network that served the ad.
                ad.onPaidEventListener = OnPaidEventListener { adValue ->
                    analytics.onPaidImpression(adUnitId, adValue, ad.responseInfo.mediationAdapterClassName)
                }
                resetLoading()
                manager.onLoadingFinished()
                continuation.resume(ad)
            }
        })
    }

    override fun showAd(activity: Activity, ad: RewardedAd, callback: RewardedAdRequestCallback) {

        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                Timber.d("[RewardedManager] AdMob onAdClicked")
                callback.onClick()
            }

            override fun onAdDismissedFullScreenContent() {
                Timber.d("[RewardedManager] AdMob onAdDismissedFullScreenContent")
                callback.onClosed()
                // The reward is granted only after onClosed, and only if the user earned one
                // during this show. Clearing it stops a later dismissal from granting it again.
                rewardItem?.let {
                    callback.onRewardGranted(it)
                    rewardItem = null
                }
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Timber.d("[RewardedManager] AdMob onAdFailedToShowFullScreenContent. Error code=${error.code}")
                callback.onError(error.toPhAdError())
            }

            override fun onAdImpression() {
                Timber.d("[RewardedManager] AdMob onAdImpression")
                callback.onImpression()
            }

            override fun onAdShowedFullScreenContent() {
                Timber.d("[RewardedManager] AdMob onAdShowedFullScreenContent")
                callback.onStartShow()
            }
        }
        // The earn listener only records the reward. Delivery waits until the ad is dismissed.
        ad.show(activity, OnUserEarnedRewardListener {
            rewardItem = RewardItem(it.type, it.amount)
        })
    }
}
