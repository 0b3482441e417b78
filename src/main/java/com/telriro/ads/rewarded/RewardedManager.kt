package com.telriro.ads.rewarded

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.telriro.ads.AdType
import com.telriro.ads.PhAdError
import com.telriro.ads.ad_unit_provider.AdUnitIdProvider
import com.telriro.ads.ad_unit_provider.AdUnitIdProviderFactory
import com.telriro.ads.utils.AdsErrorReporter
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.performance.AdsLoadingPerformance
import com.telriro.premiumhelper.performance.BaseTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.TimeoutException

/**
 * Manager for showing rewarded ads using different providers (AdMob or AppLovin)
 */
class RewardedManager(
    scope: CoroutineScope,
    application: Application,
    private val configuration: Configuration,
    private val preferences: Preferences,
    private val analytics: Analytics
) : RewardedApi, RewardedLoadingCallback {
    private val providerFactory = RewardedProviderFactory(scope, analytics)
    private val adUnitIdProviderFactory = AdUnitIdProviderFactory()
    private var currentCallback: RewardedAdRequestCallback? = null
    private var loadStartTime: Long = 0

    private var provider: RewardedProvider<*> = providerFactory.createProvider(configuration)
    private var adUnitIdProvider: AdUnitIdProvider = adUnitIdProviderFactory.create(configuration)

    fun showRewardedAd(activity: Activity, callback: RewardedAdRequestCallback) {
        Timber.d("[RewardedManager] showRewardedAd")

        // Checked before taking the lock, so a premium user never occupies the single request
        // slot.
        if (preferences.isPremium()) {
            Timber.w("[RewardedManager] User is Premium. Don't show ad for Premium users")
            callback.onError(PhAdError.UserIsPremium)
            return
        }

        // Only one rewarded request runs at a time. The slot stays taken until onClosed, onError
        // or onLoadAdError clears currentCallback.
        synchronized(this) {
            if (currentCallback != null) {
                Timber.w("[RewardedManager] Skip Ad. Previous request still in progress")
                callback.onError(PhAdError.FullscreenAdAlreadyInProgress)
                return
            }
            currentCallback = callback
        }

        val adUnitId = adUnitIdProvider.getRewardedAdUnitId()
        val wrappedCallback = object : RewardedAdRequestCallback() {
            override fun onClosed() {
                Timber.d("[RewardedManager] onClosed")
                // Frees the slot so the next showRewardedAd call can proceed.
                currentCallback = null
                callback.onClosed()
            }

            override fun onError(error: PhAdError) {
                Timber.e("[RewardedManager] onError: error=$error")
                // Frees the slot on any failure, including those raised by the load coroutine
                // below.
                currentCallback = null
                AdsErrorReporter.report(activity, "rewarded", error.message)
                callback.onError(error)
            }

            override fun onStartShow() {
                Timber.d("[RewardedManager] onStartShow")
                analytics.onAdShown(AdType.REWARDED)
            }

            override fun onImpression() {
                Timber.d("[RewardedManager] onImpression")
            }

            override fun onClick() {
                Timber.d("[RewardedManager] onClick")
                analytics.onAdClicked(AdType.REWARDED)
            }

            override fun onRewardGranted(rewardItem: RewardItem) {
                Timber.i("[RewardedManager] onRewardGranted: $rewardItem")
                callback.onRewardGranted(rewardItem)
            }
        }

        // The ad returned by this provider's loadAd goes straight back to its own showAd, so
        // treating its ad type as Any keeps the types consistent.
        @Suppress("UNCHECKED_CAST")
        val provider = this.provider as RewardedProvider<Any>
        // An activity's lifecycle scope cancels the load when the activity is destroyed. Other
        // activities use the provider's scope.
        val lifecycleScope = (activity as? LifecycleOwner)?.lifecycleScope ?: provider.scope
        lifecycleScope.launch {
            try {
                Timber.d("[RewardedManager] loadRewarded:adUnitId=$adUnitId")
                // A load already in progress is not joined or restarted. This request fails with
                // FullscreenAdNotReady instead.
                val rewardedAd = if (provider.isLoading.get()) {
                    Timber.d("[RewardedManager] Rewarded Ad loading in progress")
                    null
                } else {
                    provider.loadAd(activity, adUnitId, this@RewardedManager)
                }

                if (rewardedAd == null) {
                    wrappedCallback.onError(PhAdError.FullscreenAdNotReady)
                    return@launch
                }

                provider.showAd(activity, rewardedAd, wrappedCallback)
            } catch (e: Exception) {
                // Every exception from load or show ends in onError, so the slot is always
                // released. A TimeoutException is reported as InternalTimeout.
                wrappedCallback.onError(
                    if (e is TimeoutException) PhAdError.InternalTimeout
                    else PhAdError.InternalUnknown(e.message)
                )
            }
        }
    }

    override fun onLoadingStarted() {
        Timber.d("[RewardedManager] onLoadingStarted")
        // Start mark for onLoadingFinished, e.g. start 1000 and finish 3500 give 2500 ms.
        loadStartTime = System.currentTimeMillis()
        AdsLoadingPerformance.getInstance()
    }

    override fun onLoadAdError(activity: Activity, error: PhAdError.LoadAdError) {
        onLoadingFinished()
        AdsErrorReporter.report(activity, "rewarded", error.message)
        // Only frees the slot here; the caller's callback is not invoked from this method.
        currentCallback = null
    }

    override fun onLoadingFinished() {
        val loadingTime = System.currentTimeMillis() - loadStartTime
        Timber.d("[RewardedManager] onLoadingFinished:time=$loadingTime")
        val performance = AdsLoadingPerformance.getInstance()
        BaseTracker.runSafely {
            performance.onRewardedAdLoaded(loadingTime)
        }
    }

}
