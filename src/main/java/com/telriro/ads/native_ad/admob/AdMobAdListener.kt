/*
 * Forwards AdMob's lifecycle events for one native ad load to the optional NativeAdCallback and to
 * the suspended load coroutine. Clicks and impressions only reach the callback. A load failure is
 * reported to the callback first, and then the waiting coroutine is ended.
 */
package com.telriro.ads.native_ad.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.telriro.ads.AdType
import com.telriro.ads.PhAdError
import com.telriro.ads.native_ad.NativeAdCallback
import com.telriro.ads.native_ad.PhNativeAdView
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resumeWithException

internal class AdMobAdListener(
    private val callback: NativeAdCallback?,
    private val adView: PhNativeAdView,
    private val continuation: CancellableContinuation<Any>
) : AdListener() {
    override fun onAdClicked() {
        Timber.d("[NativeAdManager] AdMob onAdClicked")
        callback?.onNativeAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Timber.e("[NativeAdManager] AdMob native ad loading failed. Error - ${error.message}")
        callback?.onLoadingFailed(adView, PhAdError.LoadAdError(error.message))
        // Resuming with an exception makes the suspended loadNativeAdInternal call throw, carrying
        // AdMob's error message.
        continuation.resumeWithException(RuntimeException(error.message))
    }

    override fun onAdImpression() {
        Timber.d("[NativeAdManager] AdMob onAdImpression")
        callback?.onAdImpression(AdType.NATIVE)
    }
}
