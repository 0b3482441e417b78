/*
 * Handles the load outcome of one AppLovin MAX rewarded ad and ends the suspended load coroutine
 * in ApplovinRewardedProvider. On success it attaches a revenue listener, stores the ad object on
 * the provider, tells the manager loading finished and resumes. On failure it clears the stored
 * ad, reports the error and resumes. Display and reward events are ignored here, since showing
 * replaces this listener with ApplovinRewardedShowCallback.
 */
package com.telriro.ads.fullscreen.rewarded.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.telriro.ads.PhAdError
import com.telriro.ads.fullscreen.FullscreenAdManager
import kotlinx.coroutines.CancellableContinuation
import A.ApplovinRevenueListener
import timber.log.Timber
import kotlin.coroutines.resume

internal class ApplovinRewardedLoadingCallback(
    private val continuation: CancellableContinuation<Unit>,
    private val provider: ApplovinRewardedProvider,
    private val manager: FullscreenAdManager,
    private val activity: Activity,
    private val rewardedAd: MaxRewardedAd
) : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // An inactive continuation means the coroutine was cancelled or already completed, so the
        // just-loaded ad is dropped and an error is reported instead of resuming.
        if (!continuation.isActive) {
            Timber.w("${provider.tag} onAdLoaded. Job not active. Return")
            manager.handleLoadError(
                activity,
                PhAdError.LoadAdError("Loading scope isn't active")
            )
            provider.setLoadedAd(null)
            return
        }

        Timber.d("${provider.tag} Applovin rewardedAd loaded. AdUnitId=${ad.adUnitId}")

        ApplovinRevenueListener(29, ad, provider).also {
            rewardedAd.setRevenueListener(it)
        }

        // The MaxRewardedAd passed in, not the MaxAd argument, is stored, because showAd is later
        // called on that object.
        provider.setLoadedAd(rewardedAd)
        manager.onLoadingFinished()
        continuation.resume(Unit)
    }

    override fun onAdLoadFailed(adUnit: String, error: MaxError) {
        if (!continuation.isActive) {
            Timber.d(provider.tag + " onAdFailedToLoad. Job not active. Return")
            manager.handleLoadError(activity, PhAdError.LoadAdError("Loading scope isn't active"))
            provider.setLoadedAd(null)
            return
        }
        Timber.e("${provider.tag} Applovin rewarded loading failed. Error - ${error.message}")
        provider.setLoadedAd(null)
        manager.handleLoadError(activity, PhAdError.LoadAdError(error.message))
        continuation.resume(Unit)
    }

    override fun onAdClicked(ad: MaxAd) = Unit

    override fun onAdDisplayed(ad: MaxAd) = Unit

    override fun onAdHidden(ad: MaxAd) = Unit

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = Unit

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = Unit
}
