/*
 * Loads and shows AdMob rewarded ads for the shared RewardedProvider flow. Loading runs as a
 * coroutine on the main dispatcher that marks the provider busy, notifies the manager, then
 * suspends until AdMobRewardedLoadingCallback resumes it. Showing takes the ad stored by that
 * load, attaches AdMobRewardedShowCallback to forward full-screen events to the caller, and starts
 * playback.
 */
package com.telriro.ads.fullscreen.rewarded.admob

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.telriro.ads.FullscreenAdRequestCallback
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.ads.fullscreen.rewarded.RewardedAdRequestCallback
import com.telriro.ads.fullscreen.rewarded.RewardedProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import T.DelegatingCallback

internal class AdMobRewardedProvider(
    scope: ContextScope,
    config: Configuration,
    val analytics: Analytics
) : RewardedProvider(scope) {
    override fun loadFullscreenAdInternal(
        activity: Activity,
        adUnitId: String,
        fullscreenAdManager: FullscreenAdManager
    ) = scope.launch(Dispatchers.Main) {
        isLoading.set(true)
        fullscreenAdManager.onLoadingStarted()

        Timber.d(tag + " AdMob start ad loading. AdUnitId=$adUnitId")
        // suspendCancellableCoroutine keeps the launched job running until the loading callback
        // calls resume, so the job does not complete before AdMob reports success or failure
        // unless it is cancelled first.
        suspendCancellableCoroutine<Unit> { continuation ->
            val request = AdRequest.Builder().build()
            RewardedAd.load(
                activity,
                adUnitId,
                request,
                AdMobRewardedLoadingCallback(
                    continuation,
                    this@AdMobRewardedProvider,
                    fullscreenAdManager,
                    activity,
                    adUnitId
                )
            )
        }
    }

    override fun showFullscreenAdInternal(
        activity: Activity,
        ad: Any,
        callback: FullscreenAdRequestCallback
    ) {
            (ad as RewardedAd).apply {
                // The ad must be a RewardedAd and the callback a RewardedAdRequestCallback; any
                // other type throws ClassCastException here, before anything is shown.
                fullScreenContentCallback = AdMobRewardedShowCallback(this@AdMobRewardedProvider, (callback as RewardedAdRequestCallback))
                show(activity, DelegatingCallback(this@AdMobRewardedProvider, 26))
            }

    }
}
