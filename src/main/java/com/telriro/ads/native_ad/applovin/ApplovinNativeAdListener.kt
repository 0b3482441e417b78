/*
 * Turns AppLovin native-ad events into NativeAdCallback calls and ends the suspended load
 * coroutine. On success, the MaxAd is wrapped in an ApplovinNativeAd, handed to the callback, and
 * used to resume the continuation. A failed load, or an ad delivered without a view, reports a
 * LoadAdError and resumes with an exception.
 */
package com.telriro.ads.native_ad.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.telriro.ads.PhAdError
import com.telriro.ads.native_ad.NativeAdCallback
import com.telriro.ads.native_ad.PhNativeAdView
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ApplovinNativeAdListener(
    private val callback: NativeAdCallback?,
    private val adView: PhNativeAdView,
    private val continuation: CancellableContinuation<Any>
) : MaxNativeAdListener() {
    override fun onNativeAdClicked(ad: MaxAd) {
        Timber.d("[NativeAdManager] Applovin onNativeAdClicked")
        callback?.onNativeAdClicked()
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        Timber.e("[NativeAdManager] Applovin native ad loading failed. Error - ${error.message}")
        callback?.onLoadingFailed(adView, PhAdError.LoadAdError(error.message))
        continuation.resumeWithException(RuntimeException(error.message))
    }

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        Timber.d("[NativeAdManager] Applovin onNativeAdLoaded")
        // A null MaxNativeAdView is treated as a load failure, so the caller never gets an ad
        // without a view to render into.
        if (nativeAdView == null) {
            Timber.e("[NativeAdManager] Applovin native ad view is null")
            val error = PhAdError.LoadAdError("MaxNativeAdView is null.")
            callback?.onLoadingFailed(adView, error)
            continuation.resumeWithException(RuntimeException("MaxNativeAdView is null."))
        } else {
            val nativeAd = ApplovinNativeAd(adView, ad)
            // The callback receives the ad before the continuation is resumed with that same
            // object.
            callback?.onLoadingCompleted(nativeAd)
            continuation.resume(nativeAd)
        }
    }
}
