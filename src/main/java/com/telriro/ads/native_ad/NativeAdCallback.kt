package com.telriro.ads.native_ad

import com.telriro.ads.AdType
import com.telriro.ads.PhAdError

/**
 * Hears how a native ad load goes; every event has an empty default.
 */
interface NativeAdCallback {
    fun onLoadingStarted(view: PhNativeAdView) {}
    fun onLoadingCompleted(ad: PhNativeAd) {}
    fun onLoadingFailed(view: PhNativeAdView, error: PhAdError.LoadAdError) {}
    fun onNativeAdClicked() {}
    fun onAdImpression(adType: AdType) {}
}
