/*
 * Receives the result of one AdMob rewarded-ad load and ends the suspended load coroutine started
 * by AdMobRewardedProvider. Each path updates the provider's stored ad and the manager before
 * resuming. When the continuation is no longer active, it reports a load error, clears the stored
 * ad (even a freshly loaded one) and returns without resuming.
 */
package com.telriro.ads.fullscreen.rewarded.admob

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.telriro.ads.PhAdError
import com.telriro.ads.fullscreen.FullscreenAdManager
import kotlinx.coroutines.CancellableContinuation
import P.AdMobRevenueListener
import timber.log.Timber
import kotlin.coroutines.resume

internal class AdMobRewardedLoadingCallback(
    private val continuation: CancellableContinuation<Unit>,
    private val provider: AdMobRewardedProvider,
    private val manager: FullscreenAdManager,
    private val activity: Activity,
    private val adUnitId: String
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        // An inactive continuation means the loading coroutine was cancelled or has already
        // completed, so it is not resumed again, but the manager still gets an error.
        if (!continuation.isActive) {
            Timber.d(provider.tag + " onAdFailedToLoad. Job not active. Return")
            manager.handleLoadError(activity, PhAdError.LoadAdError("Loading scope isn't active"))
            provider.setLoadedAd(null)
            return
        }
        Timber.e("${provider.tag} AdMob rewardedAd loading failed. Error - ${error.message}")
        provider.setLoadedAd(null)
        manager.handleLoadError(activity, PhAdError.LoadAdError(error.message))
        continuation.resume(Unit)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        if (!continuation.isActive) {
            Timber.w("${provider.tag} onAdLoaded. Job not active. Return")
            manager.handleLoadError(
                activity,
                PhAdError.LoadAdError("Loading scope isn't active")
            )
            provider.setLoadedAd(null)
            return
        }

        Timber.d("${provider.tag} AdMob rewardedAd loaded. AdUnitId=${ad.adUnitId}")
        ad.setOnPaidEventListener(AdMobRevenueListener(adUnitId, ad, provider, 12))
        // The ad is stored before the manager hears that loading finished, and the continuation is
        // resumed last, which lets the launched load job complete.
        provider.setLoadedAd(ad)
        manager.onLoadingFinished()
        continuation.resume(Unit)
    }
}
