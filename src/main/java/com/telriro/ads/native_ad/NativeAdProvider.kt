package com.telriro.ads.native_ad

import kotlinx.coroutines.CoroutineScope

/**
 * Native Ad Provider base class. Must be used for
 * specific native ad providers specific implementations.
 */
abstract class NativeAdProvider(scope: CoroutineScope) {

    /**
     * Create native ad view for later loading native ad data.
     */
    abstract fun createView(viewType: NativeAdViewType): PhNativeAdView

    /**
     * Load native ad from specific provider.
     */
    suspend fun loadAd(adUnitId: String, view: PhNativeAdView, callback: ManagerNativeAdCallbacks?): PhNativeAd? =
        loadNativeAdInternal(adUnitId, view, callback) as? PhNativeAd

    abstract suspend fun loadNativeAdInternal(adUnitId: String, adView: PhNativeAdView, callback: NativeAdCallback?): Any
}
